/*
 * Adapter for a single-selection strip of thumbnails. It adds one trailing END cell after the
 * media items, and that cell uses its own layout. Binding first runs the base adapter, then sets
 * the selection border from isItemSelected wherever the layout has a border view. Clicks without
 * an item are dropped before they reach the base selection handling.
 */
package app.preview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.base2.BaseViewHolder;
import app.base2.SingleSelectObjectAdapter;
import app.picker.MediaItem;

import com.meldenex.social.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class PreviewThumbAdapter extends SingleSelectObjectAdapter<MediaItem, PreviewThumbAdapter.ThumbViewHolder>
{
    public static final int VIEW_TYPE_NONE = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_END = 2;

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        int layout = viewType == VIEW_TYPE_END
                ? R.layout.image_picker_preview_list_item_end
                : R.layout.image_picker_preview_list_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ThumbViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        // One extra position for the end cell, so an empty item list still yields a count of 1.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With 3 items, positions 0 to 2 are ITEM and position 3 is END.
        return position == items.size() ? VIEW_TYPE_END : VIEW_TYPE_ITEM;
    }

    @Override
    public void dispatchItemClick(View view, int position, MediaItem item)
    {
        // Clicks that carry no MediaItem never reach the base class's selection logic.
        if (item == null)
        {
            return;
        }

        super.dispatchItemClick(view, position, item);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        // findViewById returns null when a layout has no select_border, so cells without one skip
        // the selection styling.
        if (ThumbViewHolder.getSelectBorder(holder) != null)
        {
            boolean selected = isItemSelected(position, (MediaItem) getItem(position));
            // INVISIBLE keeps the border's layout space, so thumbnails do not shift when the
            // selection moves.
            ThumbViewHolder.getSelectBorder(holder).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static class ThumbViewHolder extends BaseViewHolder<MediaItem>
    {
        public final ImageView imageView;
        public final View selectBorder;

        public ThumbViewHolder(@NonNull View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            selectBorder = itemView.findViewById(R.id.select_border);
        }

        public static View getSelectBorder(ThumbViewHolder holder)
        {
            return holder.selectBorder;
        }

        @Override
        public void bind(int position, MediaItem item)
        {
            // A null item or a layout without image_view skips loading entirely.
            if (imageView != null && item != null)
            {
                if (item.isVideo())
                {
                    // 视频取第 1 秒的帧作为缩略图
                    Glide.with(imageView).asBitmap().load(item.getUri())
                            .apply(new RequestOptions().frame(1000000L)).override(300, 300)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                }
                else
                {
                    // Images load from the display name, center-cropped to 300x300.
                    Glide.with(imageView).load(item.getDisplayName()).centerCrop().override(300, 300)
                            .into(imageView);
                }
            }
        }
    }
}
