/*
 * Shows the pickable MBTI types as equal-width cards, each with a name, an icon loaded through
 * Glide and a selection marker. Selection comes from SingleSelectPositionAdapter, whose
 * getSelectedItem MbtiWriteDirectActivity reads when the user confirms.
 */
package com.meldenex.social.ui.mbti;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base2.BaseViewHolder;
import app.base2.SingleSelectPositionAdapter;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.net.model.response.MbtiMatchItem;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

/**
 * MBTI测试结果适配器类
 *
 * 继承自 SingleSelectPositionAdapter, 核心是加载 mbti_type_item 布局。
 * 内部类 MbtiTypeViewHolder 通过 bind() 方法将数据绑定到UI上
 */
public class MbtiTypeAdapter extends SingleSelectPositionAdapter<MbtiMatchItem, MbtiTypeAdapter.MbtiTypeViewHolder> {
    @NonNull
    @Override
    public MbtiTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbti_type_item, parent, false);
        return new MbtiTypeViewHolder(itemView);
    }

    public static class MbtiTypeViewHolder extends BaseViewHolder<MbtiMatchItem> {
        public static final int ITEM_WIDTH;

        static {
            // This uses the same rule as the match cards, half the screen width less 75dp. It is
            // computed once when this holder class loads, so a later rotation or resize does not
            // change it.
            ITEM_WIDTH = (ViewUtil.getScreenWidth(SocialApp.getApp()) - ViewUtil.dpToPx(75)) / 2;
        }

        public final TextView typeText;
        public final ImageView iconView;
        public final ImageView selectView;

        public MbtiTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.match_type_tv);
            iconView = itemView.findViewById(R.id.match_type_iv);
            selectView = itemView.findViewById(R.id.select);

            if (ITEM_WIDTH > 0) {
                ViewUtil.setSize(itemView, ITEM_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public void setSelectedState(boolean selected) {
            // Only the marker view's selected flag changes; the card's text and icon are not
            // restyled.
            selectView.setSelected(selected);
        }

        @Override
        public void bind(int position, MbtiMatchItem item) {
            // Rebinding does not touch the selection marker, whose state arrives separately
            // through setSelectedState.
            typeText.setText(item.mName);
            Glide.with(iconView.getContext()).load(item.mIcon).into(iconView);
        }
    }
}
