/*
 * Shows background images in a list and marks the item whose name matches the name given at
 * construction. Each row loads its image URL with Glide into a rounded image view and toggles the
 * selected marker. It also sets the row's margins, adding extra bottom space only on the last row.
 */
package com.meldenex.social.ui.profile.self;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.BackgroundListData;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

public class BackgroundListAdapter extends BaseListAdapter<BackgroundListData.Background, BackgroundListAdapter.BackgroundViewHolder> {

    /**
     * Compared with each item's mName using TextUtils.equals, so a null name matches only items
     * whose name is also null.
     */
    public final String selectedName;

    public BackgroundListAdapter(String selectedName) {
        this.selectedName = selectedName;
    }

    @NonNull
    @Override
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.change_background_list_item, parent, false));
    }

    public class BackgroundViewHolder extends BaseViewHolder<BackgroundListData.Background> {
        public BackgroundViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.background_iv);
            selectedView = itemView.findViewById(R.id.selected_iv);
            // 圆角
            ViewUtil.setRoundCorner(imageView, ViewUtil.dpToPx(12));
        }

        @Override
        public void bind(int index, BackgroundListData.Background info) {
            final Context context = itemView.getContext();
            Glide.with(context).load(info.mImageUrl).into(imageView);
            // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
            // keep the same layout.
            selectedView.setVisibility(TextUtils.equals(selectedName, info.mName) ? View.VISIBLE : View.INVISIBLE);
            // Every row gets 12 on top, and only the last row gets 68 at the bottom. With 5 items,
            // index 4 gets 68 and indexes 0 to 3 get 0.
            int bottom = index == getItemCount() - 1 ? 68 : 0;
            ViewUtil.setMarginsDp(view, 0, 12, 0, bottom);
        }

        public final ImageView imageView;
        public final View selectedView;
    }
}
