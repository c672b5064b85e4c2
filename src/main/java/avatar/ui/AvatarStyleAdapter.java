/*
 * Multi-select grid adapter for avatar animation types, with the selection limit passed to
 * MultiSelectAdapter. Each cell shows the type's name and an image that Glide loads from its URL.
 * Image and mask are sized as squares whose edge is computed once from the screen width.
 */
package avatar.ui;

import animation.MultiSelectAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.net.model.response.AvatarAnimTypeData;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

public class AvatarStyleAdapter
        extends MultiSelectAdapter<AvatarAnimTypeData.AvatarAnimType, AvatarStyleAdapter.AvatarStyleViewHolder> {
    public AvatarStyleAdapter(int maxSelectCount) {
        super(maxSelectCount);
    }

    @NonNull
    @Override
    public AvatarStyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.avatar_effect_style_item, parent, false);
        return new AvatarStyleViewHolder(itemView);
    }

    public static class AvatarStyleViewHolder
            extends BaseViewHolder<AvatarAnimTypeData.AvatarAnimType> {
        public final TextView  nameView;
        public final ImageView imageView;
        /**
         * Cached across all holders; 0 means the size has not been computed yet.
         */
        public static int sItemSize = 0;

        public AvatarStyleViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.style_name);
            imageView = itemView.findViewById(R.id.style_image);
            if (sItemSize == 0) {
                // Edge = (screen width − padding dimension) / 3, with integer division, to match
                // three columns. Example: 1080 px width and 36 px padding give 348 px.
                sItemSize = (ViewUtil.getScreenWidth(SocialApp.getInstance())
                        - SocialApp
                        .getInstance()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.avatar_style_item_padding)) / 3;
            }
            ViewUtil.setSize(imageView, sItemSize, sItemSize);
            View maskView = itemView.findViewById(R.id.style_image_mask);
            // The mask gets the same square size so it exactly covers the image.
            ViewUtil.setSize(maskView, sItemSize, sItemSize);

            ViewUtil.setRoundCornerRes(SocialApp.getInstance(), imageView, R.dimen.dp_12);
        }

        @Override
        public void bind(int position,
                @NonNull AvatarAnimTypeData.AvatarAnimType animType) {
            nameView.setText(animType.mName);
            // into() replaces any earlier load on this image view, so a recycled holder does not
            // end up showing the previous item's picture.
            Glide.with(imageView.getContext()).load(animType.mImageUrl).into(imageView);
        }
    }
}
