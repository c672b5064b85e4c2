/*
 * Shows a grid of avatar styles for one source photo. Row 0 always shows the constructor's bitmap.
 * Every other row shows one of three states: a blurred copy of that bitmap while its result is
 * pending, a failed layout with a retry click, or its loaded image URL with a click that selects
 * it. Results arrive by style name through updateItemImage and markItemFailed, which change the
 * item in place and rebind only that row. Selection lives in selectedPosition, and selectItem
 * rebinds the new and old rows before reporting to the listener.
 */
package com.meldenex.social.ui.avatar.preview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import avatarmodel.AvatarItem;
import jp.wasabeef.glide.transformations.BlurTransformation;

public class AvatarStyleAdapter extends BaseListAdapter<AvatarItem, AvatarStyleAdapter.StyleViewHolder> {

    /**
     * AI头像项点击回调
     */
    public interface OnStyleSelectListener {
        //点击选中的回调
        void onItemSelected(int position, AvatarItem styleImg);

        //点重试的回调
        void onItemRetry(int position, AvatarItem styleImg);
    }

    /**
     * An inner, non-static holder, so it reads the adapter's sourceBitmap directly, and its clicks
     * go back through the adapter's listener and selectItem.
     */
    public class StyleViewHolder extends BaseViewHolder<AvatarItem> {

        public final ImageView sourceImage;
        public final View maskLayout;
        public final TextView nameText;
        public final View failedLayout;
        public final View selectedMask;

        public StyleViewHolder(@NonNull View itemView) {
            super(itemView);
            sourceImage = itemView.findViewById(R.id.source_iv);
            maskLayout = itemView.findViewById(R.id.preview_mask_layout);
            nameText = itemView.findViewById(R.id.style_name);
            failedLayout = itemView.findViewById(R.id.failed_layout);
            selectedMask = itemView.findViewById(R.id.ai_selected_mask);
        }

        @Override
        public void bind(final int position, final AvatarItem avatarItem) {
            nameText.setText(avatarItem.name);
            // Holders are recycled, so selection is cleared first and only the loaded branch sets
            // it again; the source, pending and failed rows never look selected.
            selectedMask.setSelected(false);
            // Row 0 ignores the item's URL and always loads the source bitmap; removing the click
            // listener makes it unselectable.
            if (position == 0) {
                // 绑定原始图
                sourceImage.setVisibility(View.VISIBLE);
                ViewUtil.setVisibilityAll(View.INVISIBLE, failedLayout, maskLayout);
                Glide.with(sourceImage)
                        .load(sourceBitmap)
                        .into(sourceImage);
                // Clears any listener left on a recycled view by a loaded or failed row.
                view.setOnClickListener(null);

            } else if (TextUtils.isEmpty(avatarItem.imageUrl)) {
                // 绑定加载中或失败，使用原始图模糊化显示
                //失败了要显示出失败的view
                if (avatarItem.failed) {
                    // The failed flag is only checked while imageUrl is empty, so an item that has
                    // a URL binds as loaded even if it was marked failed.
                    failedLayout.setVisibility(View.VISIBLE);
                    ViewUtil.setVisibilityAll(View.INVISIBLE, sourceImage, maskLayout);
                    // The retry click reads the listener at click time and passes the position
                    // captured at this bind.
                    ClickUtils.setDebouncedClickListener(view, v -> onRetryClick(position, avatarItem, v));
                } else {
                    Glide.with(sourceImage)
                            .load(sourceBitmap)
                            .apply(new RequestOptions().transform(new BlurTransformation(16, 3)))
                            .into(sourceImage);
                    ViewUtil.setVisibilityAll(View.VISIBLE, sourceImage, maskLayout);
                    failedLayout.setVisibility(View.INVISIBLE);
                    view.setOnClickListener(null);
                }
            } else {
                // 绑定加载成功的内容
                sourceImage.setVisibility(View.VISIBLE);

                Glide.with(sourceImage)
                        .load(avatarItem.imageUrl)
                        .into(sourceImage);

                ViewUtil.setVisibilityAll(View.INVISIBLE, failedLayout, maskLayout);

                // A loaded item is the only kind that can be selected; the position is the one
                // captured at bind, which each notifyItemChanged refreshes.
                view.setOnClickListener(v -> onItemClick(position, v));
                selectedMask.setSelected(getSelectedPositionOf(AvatarStyleAdapter.this) == position);
            }

            // itemWidth is static, so it is computed on the first bind and shared by every
            // adapter. Example: a 1080 px screen where dpToPx(56) returns 168 gives (1080 - 168) /
            // 2 = 456 px.
            if (getItemWidth() == 0) {
                setItemWidth((ViewUtil.getScreenWidth(SocialApp.getInstance()) - ViewUtil.dpToPx(56)) / 2);
            }

            // Every item is a square of that width with corners rounded by the dp_12 resource.
            ViewUtil.setSize(view, getItemWidth(), getItemWidth());
            ViewUtil.setRoundCornerRes(SocialApp.getInstance(), view, R.dimen.dp_12);
        }

        public final void onRetryClick(int position, AvatarItem avatarItem, View v) {
            getListener(AvatarStyleAdapter.this).onItemRetry(position, avatarItem);
        }

        public final void onItemClick(int position, View v) {
            selectItem(position);
        }
    }

    // 导出匿名内部类访问
    public static OnStyleSelectListener getListener(AvatarStyleAdapter p) {
        return p.listener;
    }

    public static int getSelectedPositionOf(AvatarStyleAdapter p) {
        return p.selectedPosition;
    }

    public static Bitmap getSourceBitmapOf(AvatarStyleAdapter p) {
        return p.sourceBitmap;
    }

    /**
     * Zero means not yet measured; it stays set after the adapter is gone.
     */
    public static int itemWidth;

    public static int getItemWidth() {
        return itemWidth;
    }

    public static void setItemWidth(int w) {
        itemWidth = w;
    }

    public final Bitmap sourceBitmap;
    /**
     * -1 means no selection; selectItem skips rebinding an old position outside 0 to
     * getItemCount() - 1.
     */
    public int selectedPosition = -1;
    public OnStyleSelectListener listener;

    public AvatarStyleAdapter(@NonNull Bitmap sourceImg) {
        this.sourceBitmap = sourceImg;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int p) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.avatar_ai_item, viewGroup, false);
        return new StyleViewHolder(view);
    }

    /**
     * Stores the new position before rebinding, so both rows bind against it. Example: moving from
     * 1 to 3 rebinds 3 (now highlighted) and 1 (cleared). On the first selection the old value is
     * -1 and is skipped. The listener is called last and must already be set.
     */
    public void selectItem(int newPosition) {
        int oldPosition = selectedPosition;
        selectedPosition = newPosition;
        notifyItemChanged(newPosition);

        if (oldPosition >= 0 && oldPosition < getItemCount()) {
            notifyItemChanged(oldPosition);
        }

        listener.onItemSelected(newPosition, getItem(newPosition));
    }

    public void setListener(@NonNull OnStyleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Starts at 1 to skip the source row, changes only the first item whose name matches, and does
     * nothing when no name matches.
     */
    public void updateItemImage(String avatarStyle, String imageUrl) {
        for (int i = 1; i < items.size(); i++) {
            AvatarItem styleImg = items.get(i);
            if (TextUtils.equals(styleImg.name, avatarStyle)) {
                // 这里直接修改动画数据的
                styleImg.imageUrl = imageUrl;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Matches names the same way as updateItemImage; the row then binds as failed only if it still
     * has no image URL.
     */
    public void markItemFailed(String animCode) {
        for (int i = 1; i < items.size(); i++) {
            AvatarItem styleImg = items.get(i);
            if (TextUtils.equals(styleImg.name, animCode)) {
                // 这里直接修改动画数据的
                styleImg.failed = true;
                notifyItemChanged(i);
                break;
            }
        }
    }
}
