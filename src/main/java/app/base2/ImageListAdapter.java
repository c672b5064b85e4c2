/*
 * Shows a list of strings as images, loading each with Glide into one ImageView per row that is
 * inflated from a layout the caller chooses. Rows are marked selected when they match
 * selectedPosition, and can be made non-clickable. Margins from setLayoutSpacing are applied at
 * bind time, and setData resets the selection before replacing the items.
 */
package app.base2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImageListAdapter extends SingleSelectPositionAdapter<String, BaseViewHolder<String>> {
    @LayoutRes
    public final int layoutRes;
    @IdRes
    public final int imageViewId;
    /**
     * When false, bind strips the click listener the base bind has just set.
     */
    public final boolean clickable;
    public boolean horizontal = true;
    public int firstItemMargin;
    public int lastItemMargin;
    public int itemMargin;

    public ImageListAdapter(@LayoutRes int layoutRes, @IdRes int imageViewId) {
        this(layoutRes, imageViewId, true);
    }

    public ImageListAdapter(@LayoutRes int layoutRes, @IdRes int imageViewId, boolean clickable) {
        this.layoutRes = layoutRes;
        this.imageViewId = imageViewId;
        this.clickable = clickable;
    }

    public void setLayoutSpacing(boolean horizontal, int firstItemMargin, int lastItemMargin, int itemMargin) {
        this.horizontal = horizontal;
        this.firstItemMargin = firstItemMargin;
        this.lastItemMargin = lastItemMargin;
        this.itemMargin = itemMargin;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<String> holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!clickable) {
            // Runs after super, so it removes the listener that super set.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            holder.itemView.setFocusable(false);
        }

        // spacing is only applied once a last-item margin has been configured
        if (lastItemMargin > 0) {
            if (horizontal) {
                // The horizontal flag decides which two of the four margin arguments are used.
                // With 3 items, row 0 gets firstItemMargin and itemMargin, row 1 gets 0 and
                // itemMargin, and row 2 gets 0 and lastItemMargin. A single item gets both
                // firstItemMargin and lastItemMargin.
                ViewUtil.setMargins(holder.itemView, 0, position == 0 ? firstItemMargin : 0, 0, position == getItemCount() - 1 ? lastItemMargin : itemMargin);
            } else {
                ViewUtil.setMargins(holder.itemView, position == 0 ? firstItemMargin : 0, 0, position == getItemCount() - 1 ? lastItemMargin : itemMargin, 0);
            }
        }
    }

    @Override
    public void setData(@Nullable List<String> list) {
        // Reset before super so a stale index does not highlight a row of the new list; it is
        // reset even when super returns early for the same list.
        selectedPosition = -1;
        super.setData(list);
    }

    @NonNull
    @Override
    public BaseViewHolder<String> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ImageHolder(view);
    }

    public class ImageHolder extends BaseViewHolder<String> {
        public final ImageView imageView;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so imageViewId must name a view inside layoutRes.
            imageView = itemView.findViewById(imageViewId);
        }

        @Override
        public void bind(int position, String item) {
            Glide.with(imageView)
                    .load(item)
                    .centerCrop()
                    .into(imageView);

            // Selection is re-checked on every bind, so recycled holders do not keep an old
            // highlight.
            itemView.setSelected(position == selectedPosition);
        }
    }
}
