/*
 * Takes its layout and image ids at construction and its display settings from setHasMore and
 * setSpacing; the inner ImageViewHolder reads those fields at bind time. Each bind rewrites the
 * item's margins for its position, loads the URL with Glide, and sets or clears the dim filter, so
 * a recycled view never keeps another position's margins or tint. The setters only change fields
 * and do not notify, so new settings reach items bound afterwards.
 */
package gallery;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;
import app.base2.ItemListener;

/**
 * A strip of moment images (URLs) inflated from the caller's item layout. When the moment has more
 * images than shown, the last one is dimmed.
 */
public class MomentAdapter extends BaseListAdapter<String, MomentAdapter.ImageViewHolder> {
    private final int layoutId;
    private final int imageViewId;
    private boolean hasMore;
    private boolean vertical;
    private int startSpace;
    private int endSpace;
    private int itemSpace;

    public MomentAdapter(@LayoutRes int layoutId, @IdRes int imageViewId) {
        this.layoutId = layoutId;
        this.imageViewId = imageViewId;
    }

    public void setOnItemClickListener(ItemListener<String> listener) {
        setItemListener(listener);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /** Space before the first item, after the last one and between two items, in pixels. */
    public void setSpacing(boolean vertical, int startSpace, int endSpace, int itemSpace) {
        this.vertical = vertical;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
        this.itemSpace = itemSpace;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public class ImageViewHolder extends BaseViewHolder<String> {
        private final ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            // The image id is the one given to the adapter, looked up once per holder.
            imageView = itemView.findViewById(imageViewId);
        }

        @Override
        public void bind(int position, String item) {
            // With 3 items, start 16, end 16 and item 8, positions 0, 1 and 2 get before/after of
            // 16/0, 8/0 and 8/16. Only the leading margin separates items, so the gap equals
            // itemSpace.
            int before = position == 0 ? startSpace : itemSpace;
            int after = position == getItemCount() - 1 ? endSpace : 0;
            // This cast needs RecyclerView layout params, which come from inflating with the
            // RecyclerView as parent in onCreateViewHolder.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Vertical lists space items by top and bottom margins and others by left and right;
            // the other axis keeps the margins from the layout.
            if (vertical) {
                params.setMargins(params.leftMargin, before, params.rightMargin, after);
            } else {
                params.setMargins(before, params.topMargin, after, params.bottomMargin);
            }
            view.setLayoutParams(params);
            Glide.with(imageView).load(item).into(imageView);
            // The filter is cleared in every other case, so a recycled view that was dimmed does
            // not keep the tint.
            if (hasMore && position == getItemCount() - 1) {
                imageView.setColorFilter(Color.argb(0x66, 0, 0, 0));
            } else {
                imageView.clearColorFilter();
            }
        }
    }
}
