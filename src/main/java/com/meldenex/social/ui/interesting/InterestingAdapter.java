/*
 * Shows a flat list of interest tags as rows of two cells, each cell with a delete button.
 * getItemCount halves the tag count, rounding up, and bind maps each row back to two indices into
 * the adapter's list, so the list itself is never reshaped. A delete tap passes the bound tag
 * object to the OnDeleteListener given at construction.
 */
package com.meldenex.social.ui.interesting;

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
import com.meldenex.social.util.ClickUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class InterestingAdapter extends BaseListAdapter<IconTag, InterestingAdapter.InterestingViewHolder> {
    private final Context context;
    private final OnDeleteListener deleteListener;

    public InterestingAdapter(@NonNull Context context, @NonNull OnDeleteListener deleteListener) {
        this.context = context;
        this.deleteListener = deleteListener;
    }

    // two items per row
    @Override
    public int getItemCount() {
        // Rounds up so an odd last tag still gets a row: 5 tags give (5+1)/2 = 3 rows, 4 tags give
        // 2 rows, and an empty list gives 0.
        return (items.size() + 1) / 2;
    }

    @NonNull
    @Override
    public InterestingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.my_interesting_item, parent, false);
        return new InterestingViewHolder(itemView);
    }

    public interface OnDeleteListener {
        void onItemDelete(IconTag item);
    }

    public class InterestingViewHolder extends BaseViewHolder<IconTag> {
        public final ViewGroup leftItem;
        public final ViewGroup rightItem;

        public InterestingViewHolder(@NonNull View itemView) {
            super(itemView);
            leftItem = itemView.findViewById(R.id.interesting_item_1);
            rightItem = itemView.findViewById(R.id.interesting_item_2);
        }

        @Override
        public void bind(int position, IconTag value) {
            // Reads the adapter's full list rather than the value argument, since one row covers
            // two entries.
            List<IconTag> items = InterestingAdapter.this.items;
            // Row 2 shows entries 4 and 5. The left index always exists because of how rows are
            // counted, so only the right index is checked against the size.
            int itemIndex = position * 2;
            IconTag tag = items.get(itemIndex);
            ((TextView) leftItem.findViewById(R.id.interesting_tv)).setText(tag.mName);

            Glide.with(context).load(tag.mIcon)
                .placeholder(R.drawable.tag_ico_null)
                .into((ImageView) leftItem.findViewById(R.id.interesting_icon));

            ClickUtils.setOnClick(leftItem.findViewById(R.id.interesting_delete_btn), v -> onLeftDelete(tag, v));
            itemIndex++;
            if (itemIndex < items.size()) {
                rightItem.setVisibility(View.VISIBLE);
                IconTag rightTag = items.get(itemIndex);
                ((TextView) rightItem.findViewById(R.id.interesting_tv)).setText(rightTag.mName);

                Glide.with(context).load(rightTag.mIcon)
                    .placeholder(R.drawable.tag_ico_null)
                    .into((ImageView) rightItem.findViewById(R.id.interesting_icon));
                ClickUtils.setOnClick(rightItem.findViewById(R.id.interesting_delete_btn), v -> onRightDelete(rightTag, v));
            } else {
                // INVISIBLE rather than GONE keeps the lone left cell at its usual width. With 5
                // tags, row 2 reaches index 5, which is out of range, and ends up here.
                rightItem.setVisibility(View.INVISIBLE);
            }
        }

        public final void onLeftDelete(IconTag tag, View view) {
            deleteListener.onItemDelete(tag);
        }

        public final void onRightDelete(IconTag tag, View view) {
            deleteListener.onItemDelete(tag);
        }
    }
}
