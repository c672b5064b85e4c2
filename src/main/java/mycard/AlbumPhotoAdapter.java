/*
 * Shows each AlbumData as one image, in a row inflated from mycard_album_photo_item and loaded
 * with Glide. The model handed to Glide is the remote URL when it is non-empty, otherwise the
 * local URI.
 */
package mycard;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.meldenex.social.R;
import com.meldenex.social.net.model.response.AlbumData;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

/**
 * The photo strip of a profile card. A photo shows its remote URL, or its local URI when it has none.
 */
public class AlbumPhotoAdapter extends BaseListAdapter<AlbumData, AlbumPhotoAdapter.PhotoViewHolder> {

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mycard_album_photo_item, parent, false));
    }

    public static class PhotoViewHolder extends BaseViewHolder<AlbumData> {
        private final ImageView imageView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.album_iv);
        }

        @Override
        public void bind(int position, AlbumData photo) {
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to mLocalUri.
            // For example, an empty URL with a local URI set loads the URI. photo must be
            // non-null.
            Glide.with(imageView)
                    .load(TextUtils.isEmpty(photo.mImageUrl) ? photo.mLocalUri : photo.mImageUrl)
                    .into(imageView);
        }
    }
}
