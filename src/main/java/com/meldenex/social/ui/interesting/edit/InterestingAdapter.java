/*
 * Lists the interests to choose from and marks a row selected when an entry with the same name is
 * in a separate selection list. setItems stores a reference to that selection list alongside the
 * new data. updateItem redraws one row, found by name, so its selected state is recomputed after
 * the selection changes. The last row gets extra bottom spacing.
 */
package com.meldenex.social.ui.interesting.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class InterestingAdapter extends BaseListAdapter<IconTag, InterestingAdapter.InterestingViewHolder> {
    private final Context context;
    /**
     * The list itself is kept, not copied, so later changes to it show up whenever rows are
     * rebound; it is null until setItems is called.
     */
    private List<IconTag> selectedItems;

    public InterestingAdapter(Context context) {
        this.context = context;
    }

    public void updateItem(IconTag item) {
        int index = InterestListUtils.indexOf(items, item);
        // Interests not in this list are ignored.
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<IconTag> items, List<IconTag> selectedItems) {
        this.selectedItems = selectedItems;
        setData(items);
    }

    @NonNull
    @Override
    public InterestingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.init_interesting_item_v2, parent, false);
        return new InterestingViewHolder(view);
    }

    public class InterestingViewHolder extends BaseViewHolder<IconTag> {
        private final ImageView iconView;
        private final TextView nameView;
        public InterestingViewHolder(@NonNull View view) {
            super(view);
            iconView = view.findViewById(R.id.interesting_icon);
            nameView = view.findViewById(R.id.interesting_tv);
        }

        @Override
        public void bind(int position, IconTag item) {
            nameView.setText(item.mName);
            Glide.with(context)
                    .load(item.mIcon)
                    .placeholder(R.drawable.tag_ico_null)
                    .into(iconView);
            // Other positions get their margin reset to zero because a recycled view may still
            // carry the 40dp margin from an earlier last row.
            if (position == getItemCount() - 1) {
                ViewUtil.setMarginsDp(view, 0, 0, 0, 40);
            } else {
                ViewUtil.setMarginsDp(view, 0, 0, 0, 0);
            }
            // With no selection list, indexOf returns -1 and every row shows as unselected.
            boolean selected = InterestListUtils.indexOf(selectedItems, item) >= 0;
            view.setSelected(selected);
        }
    }
}
