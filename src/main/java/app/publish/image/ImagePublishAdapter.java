/*
 * Recycler adapter for the images of a post being composed, in which a null list entry stands for
 * the add tile. getItemViewType gives null entries the add type and all others the image type.
 * onCreateViewHolder then inflates the matching layout and returns either an ImageViewHolder or an
 * add-tile holder whose bind does nothing.
 */
package app.publish.image;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.bumptech.glide.Glide;

import app.picker.MediaItem;
import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class ImagePublishAdapter extends BaseListAdapter<MediaItem, BaseViewHolder<MediaItem>> {
    public static final int VIEW_TYPE_ITEM = 1;

    public static final int VIEW_TYPE_ADD = 2;

    @Override
    public int getItemViewType(int position) {
        // Example: the list [a, b, null] yields types 1, 1, 2, so the add tile appears wherever
        // the null entry is placed.
        if (getItem(position) == null) {
            return VIEW_TYPE_ADD;
        }
        return VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseViewHolder<MediaItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_ADD ?
                R.layout.moment_publish_image_item_add : R.layout.moment_publish_image_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (viewType == VIEW_TYPE_ADD) {
            return new BaseViewHolder<MediaItem>(view) {

                @Override
                public void bind(int position, MediaItem item) {
                }
            };
        }
        return new ImageViewHolder(view);
    }

    public static class ImageViewHolder extends BaseViewHolder<MediaItem> {

        public final ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }

        @Override
        public void bind(int position, MediaItem mediaItem) {
            // Passes the string from getDisplayName to Glide as the load model and crops it to
            // fill the view. Only non-null entries are routed to this holder by getItemViewType.
            Glide.with(imageView)
                    .load(mediaItem.getDisplayName())
                    .centerCrop()
                    .into(imageView);
        }
    }


}
