/*
 * Fills a container with item views arranged in rows. Each row is a fresh copy of a row layout
 * added to the container, and items go into the current row until the next one would push the row
 * past the maximum width. A row also closes once it holds the maximum item count. Item views come
 * from the caller's factory, which may return null to skip a position.
 */
package com.meldenex.social.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FlowLayoutUtil {
    /**
     * Called once for each position from 0 to itemCount - 1. Returning null leaves that position
     * out and does not open a row.
     */
    public interface ItemViewFactory {
        @Nullable
        View createItemView(LayoutInflater inflater, int position);
    }

    /**
     * 根据给定的条件将项目视图自动填充到流式布局
     *
     * @param context              上下文
     * @param layoutContainer      页面布局根视图
     * @param flowLayoutId         一行项目的布局文件ID
     * @param layoutMaxWidth       一行项目的最大宽度
     * @param itemWidthMin         每个项目的最小宽度
     * @param itemHSpace           每个项目之间的水平间距
     * @param maxItemsEachLine     一行中允许的最大项目个数
     * @param itemCount            项目总数, 一般直接是个LIST (.size()), 需要在factory中处理越界
     * @param itemViewFactory      项目视图创建对象
     */
    public static void fillFlowLayout(@NonNull Context context,
                                      @NonNull ViewGroup layoutContainer,
                                      @LayoutRes int flowLayoutId,
                                      int layoutMaxWidth,
                                      int itemWidthMin,
                                      int itemHSpace,
                                      int maxItemsEachLine,
                                      int itemCount,
                                      @NonNull ItemViewFactory itemViewFactory) {
        // 不处理没有项目的情况, 就用原来的视图即可
        if (itemCount == 0) {
            // The container is left untouched when there are no items.
            return;
        }

        // 流式布局的项目行容器
        ViewGroup layoutItems = null;

        // 构建视图的解析器
        LayoutInflater inflater = LayoutInflater.from(context);

        // 循环产生每个项目的视图
        int itemsWidth = 0;
        // itemsWidth is the running width of the current row, spacing included; a value of 0 means
        // the next item starts a new row.
        for (int i = 0; i < itemCount; i ++) {
            View v = itemViewFactory.createItemView(inflater, i);
            if (v == null) {
                continue;
            }

            // 获取项目内容的真实宽度, 因为最小宽度的限制可能大于内容
            v.measure(0, 0);
            // measure(0, 0) uses UNSPECIFIED in both directions, giving the content's natural
            // width. The row-fit test uses the larger of that and itemWidthMin.
            int viewWidth = Math.max(itemWidthMin, v.getMeasuredWidth());

            if (itemWidthMin > 0) {
                v.setMinimumWidth(itemWidthMin);
            }

            // Example: with a maximum of 300, spacing 10 and a current row of 200, an item 80 wide
            // gives 290 and joins the row, while one 100 wide gives 310 and opens a new row. The
            // first item always opens a row, and an item wider than the maximum gets a row to
            // itself.
            if (itemsWidth != 0 && (itemsWidth + itemHSpace + viewWidth) <= layoutMaxWidth) {
                // 如果有之前加过, 且加上当前的宽后, 不会超过行的最大宽度, 就直接加到当前行中
                layoutItems.addView(v);
                itemsWidth +=  viewWidth + itemHSpace;

                // 当前的项目左侧需要加一定的距离
                ViewUtil.setMargins(v, itemHSpace, 0, 0, 0);
            } else {
                // 如果到了第一行或者新的一行, 则产生新的行容器
                layoutItems = (ViewGroup) inflater.inflate(flowLayoutId, layoutContainer, false);
                layoutItems.addView(v);
                layoutContainer.addView(layoutItems);

                // 新行的宽度为当前项目的宽度
                itemsWidth = viewWidth;
            }

            // 如果当前行达到项目上限, 则置当前行宽度为0, 这样下一个项目会打开一个新行插入
            if (layoutItems.getChildCount() >= maxItemsEachLine) {
                // Zeroing the width forces the next item into a new row even if it would fit; with
                // maxItemsEachLine 3, the fourth item starts row two.
                itemsWidth = 0;
            }
        }
    }
}
