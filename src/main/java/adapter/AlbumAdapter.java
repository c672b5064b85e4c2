/*
 * Loads each album image into a grid cell with Glide. When square is set, bind copies the cell's
 * layout width onto the image view's height, so a cell of fixed width becomes a square.
 */
package adapter;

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
 * The image grid of a moment with six or more images. With square set, each cell is as tall as
 * it is wide.
 */
public class AlbumAdapter extends BaseListAdapter<AlbumData, AlbumAdapter.ImageHolder> {

    /**
     * Fixed at construction and read in every holder's bind, which can see it because ImageHolder
     * is an inner class.
     */
    public final boolean square;

    public AlbumAdapter(boolean square) {
        this.square = square;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_album_item, parent, false));
    }

    public class ImageHolder extends BaseViewHolder<AlbumData> {
        public final ImageView imageView;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }

        @Override
        public void bind(int position, AlbumData item) {
            if (square) {
                // Only a positive width is copied. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
                // negative, so in those cases the image keeps its own height. For example, a
                // 120px-wide cell gets a 120px-tall image.
                int width = itemView.getLayoutParams().width;
                imageView.getLayoutParams().height = width > 0 ? width : imageView.getLayoutParams().height;
            }
            // A null item makes Glide load a null model, so a recycled cell does not keep showing
            // its previous image.
            Glide.with(imageView).load(item == null ? null : item.mImageUrl).into(imageView);
        }
    }
}
