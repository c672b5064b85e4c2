/*
 * Lays out and loads a moment's images inside a list item. The constructor inflates one of six
 * image layouts into a ViewStub, chosen by imageMode, and sets up a three-column grid when that
 * layout holds a RecyclerView. bind then picks a sizing routine by image count: one, two, three to
 * five, or six and more. The fixed-slot routines size the image views from imageAreaWidth,
 * imageGap and the first image's clamped aspect ratio, then loadImage fetches each picture with
 * Glide and sends debounced clicks to the listener. The grid path hands the whole list to
 * AlbumAdapter.
 */
package app.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AlbumAdapter;
import animation.NoChangeItemAnimator;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.FixRatioRoundCornerImageView;
import com.bumptech.glide.Glide;

public class MomentImageHolder {
    public static final String TAG = "MomentImageViewHolder";

    public RecyclerView.ViewHolder holder;
    /**
     * Width in pixels available for images: the screen width minus everyNColumnIsFullScreen, fixed
     * at construction.
     */
    public final int imageAreaWidth;
    public AlbumAdapter adapter;
    public View rootView;
    public View inflatedView;
    public final View imageLayout;
    public View imageDivider;
    /**
     * Selects the inflated layout once, and bind does not check it against the image count, so the
     * caller must pass a mode whose layout holds the views that the count's routine uses.
     */
    public final int imageMode;
    /**
     * Fixed image slots looked up by id in the inflated layout; a slot is null when that layout
     * lacks its id.
     */
    public final ImageView firstImage, secondImage, thirdImage, fourthImage, fifthImage;
    @NonNull
    public final ImageClickListener mListener;
    /**
     * Gap between neighbouring images, 6 dp converted to pixels once when the class loads.
     */
    public static final int imageGap = ViewUtil.dpToPx(6);

    /**
     * Static entry point that forwards a grid item click to notifyAlbumImageClick, which reports
     * the album item's URL.
     */
    public static void dispatchImageClick(MomentImageHolder holder, int position, MomentData momentData, View view, int imageIndex, AlbumData imageData) {
        holder.notifyAlbumImageClick(position, momentData, view, imageIndex, imageData);
    }

    public final void notifyImageClick(int position, MomentData item, String coverUrl, int imageIndex, View view) {
        if (mListener != null) {
            mListener.onImageClick(position, item, coverUrl, imageIndex);
        }
    }

    /**
     * Reads imageData's URL, so imageData must not be null.
     */
    public final void notifyAlbumImageClick(int position, MomentData item, View view, int imageIndex, AlbumData imageData) {
        if (mListener != null) {
            mListener.onImageClick(position, item, imageData.mImageUrl, imageIndex);
        }
    }

    /**
     * An out-of-range index returns before touching the view, which lets setThreeToFiveImages call
     * every slot whatever the count. The click lambda captures this call's position, item, URL and
     * index as they are at this bind.
     */
    public final void loadImage(final int position, final MomentData item, final int index, ImageView into) {
        if (index < 0 || index >= CollectionUtils.size(item.mImageList)) {
            return;
        }
        final String coverUrl = item.mImageList.get(index).mImageUrl;
        // Glide ties the request to rootView's lifecycle and center-crops the picture to fill the
        // slot's size.
        Glide.with(rootView)
                .load(coverUrl)
                .centerCrop()
                .into(into);
        ClickUtils.setDebouncedClickListener(into, view -> notifyImageClick(position, item, coverUrl, index, view));
    }

    public MomentImageHolder(@NonNull View rootView, @NonNull ImageClickListener listener, int imageMode,
                             int everyNColumnIsFullScreen) {
        mListener = listener;
        this.rootView = rootView;

        imageAreaWidth = ViewUtil.getScreenWidth(SocialApp.a()) - everyNColumnIsFullScreen;

        imageLayout = rootView.findViewById(R.id.image_layout);
        // A measure spec of 0 means UNSPECIFIED mode, so the layout measures at its natural size.
        imageLayout.measure(0, 0);

        imageDivider = rootView.findViewById(R.id.imageDivider);
        final ViewStub imageLayoutViewStub = imageLayout.findViewById(R.id.image_layout_viewstub);
        this.imageMode = imageMode;

        // Modes 1 to 5 map to their own layouts; any other value, including 0 or a negative, falls
        // back to the six-image layout.
        if (this.imageMode == 1) {
            imageLayoutViewStub.setLayoutResource(R.layout.moment_image_item_one_image);
        } else if (this.imageMode == 2) {
            imageLayoutViewStub.setLayoutResource(R.layout.moment_image_item_two_image);
        } else if (this.imageMode == 3) {
            imageLayoutViewStub.setLayoutResource(R.layout.moment_image_item_three_image);
        } else if (this.imageMode == 4) {
            imageLayoutViewStub.setLayoutResource(R.layout.moment_image_item_four_image);
        } else if (this.imageMode == 5) {
            imageLayoutViewStub.setLayoutResource(R.layout.moment_image_item_five_image);
        } else {
            imageLayoutViewStub.setLayoutResource(R.layout.moment_image_item_six_image);
        }
        // A ViewStub can inflate only once, so the layout stays fixed for this holder's lifetime.
        inflatedView = imageLayoutViewStub.inflate();

        RecyclerView recyclerView = imageLayout.findViewById(R.id.image_recycler_view);
        firstImage = imageLayout.findViewById(R.id.image_view);
        secondImage = imageLayout.findViewById(R.id.image_view1);
        thirdImage = imageLayout.findViewById(R.id.image_view2);
        fourthImage = imageLayout.findViewById(R.id.image_view3);
        fifthImage = imageLayout.findViewById(R.id.image_view4);
        // Only a layout that holds the grid gets an adapter; otherwise adapter stays null and
        // setSixImage must not be called.
        if (recyclerView != null) {
            adapter = new AlbumAdapter(true);
            // Three columns spread across imageAreaWidth; the height wraps to the rows the list
            // needs.
            recyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 3));
            recyclerView.setItemAnimator(new NoChangeItemAnimator());
            recyclerView.setAdapter(adapter);

            int width = imageAreaWidth;
            ViewUtil.setSize(recyclerView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void bind(int position, MomentData item) {
        CollectionUtils.normalize(item.mImageList);
        int imageCount = CollectionUtils.size(item.mImageList);
        Log.verbose(TAG, 
                "mImageMode:" + imageMode + " size:" + imageCount);

        if (imageDivider != null) {
            // The divider shows only when there is both non-blank text and at least one image.
            ViewUtil.setVisibilityAll(StringUtil.isBlank(item.mContent) || imageCount <= 0 ? View.GONE : View.VISIBLE, imageDivider);
        }

        // With no images the whole area is hidden and no slot is touched, so views from an earlier
        // bind stay as they were, only invisible.
        if (imageCount == 0) {
            imageLayout.setVisibility(View.GONE);
            return;
        } else {
            imageLayout.setVisibility(View.VISIBLE);
        }
        // Dispatch by count: for example, 4 images go to setThreeToFiveImages and 7 go to the
        // grid.
        if (imageCount == 1) {
            setSingleImage(position, item);
        } else if (imageCount == 2) {
            setTwoImages(position, item);
        } else if(imageCount >= 3 && imageCount <= 5) {
            setThreeToFiveImages(position, item);
        } else {
            setSixImage(position, item);
        }
    }

    // height / width, clamped to [minRatio, maxRatio]
    public static float clampRatio(int imgWidth, int imgHeight, float maxRatio, float minRatio) {
        // Example: 1080 wide by 1920 high gives 1.78, clamped to 1.333. A zero width gives
        // Infinity, which clamps to maxRatio. Zero by zero gives NaN, which also returns maxRatio.
        float ratio = imgHeight / (float)imgWidth;
        if (Float.isNaN(ratio)) return maxRatio;
        return Math.min(Math.max(minRatio, ratio), maxRatio);
    }

    public final void setSingleImage(int position, final MomentData item) {
        final AlbumData one = item.mImageList.get(0);
        int maxWidth = imageAreaWidth;
        // Example: imageAreaWidth 1000 and an 800 by 400 picture give ratio 0.5, so the slot is
        // 1000 by 500; a 400 by 800 picture clamps from 2.0 to 1.333, so the slot is 1333 high.
        int maxHeight = (int) (maxWidth * clampRatio(one.mWidth, one.mHeight, 1.3333334f, 0.5f));

        // A fixed-ratio view sizes itself from the ratio, so only plain ImageViews get explicit
        // pixel sizes.
        if (firstImage instanceof FixRatioRoundCornerImageView) {
            ((FixRatioRoundCornerImageView) firstImage).setRatio(clampRatio(one.mWidth, one.mHeight, 1.3333334f, 0.5f));
        } else {
            Log.verbose(TAG, 
                    "setSingleImage " + maxWidth + " * " + maxHeight);
            ViewUtil.setSize(firstImage, maxWidth, maxHeight);
        }
        loadImage(position, item, 0, firstImage);
    }

    public final void setTwoImages(int position, final MomentData item) {
        final AlbumData one = item.mImageList.get(0);
        // Two equal columns share the width minus one gap; with imageAreaWidth 1000 and imageGap
        // 18 each is 491 wide, and a square first image makes both 491 high.
        int maxWidth = (int) ((imageAreaWidth - imageGap) / 2);
        // Only the first image's proportions set the ratio for both slots, clamped between 0.75
        // and 1.333.
        float ratio = clampRatio(one.mWidth, one.mHeight, 1.3333334f, 0.75f);
        int maxHeight = (int) (maxWidth * ratio);
        Log.verbose(TAG, 
                "setTwoImage " + maxWidth + " * " + maxHeight);

        // The cast assumes the second slot has the same view type as the first.
        if (firstImage instanceof FixRatioRoundCornerImageView) {
            ((FixRatioRoundCornerImageView) firstImage).setRatio(ratio);
            ((FixRatioRoundCornerImageView) secondImage).setRatio(ratio);
        } else {
            ViewUtil.setSize(firstImage, maxWidth, maxHeight);
            ViewUtil.setSize(secondImage, maxWidth, maxHeight);
        }
        loadImage(position, item, 0, firstImage);
        loadImage(position, item, 1, secondImage);
    }

    public final void setThreeToFiveImages(int position, final MomentData item) {
        int imageCount = CollectionUtils.size(item.mImageList);
        // Returns when there are fewer than three images; bind only calls this for three to five.
        if (imageCount < 3) return;
        final AlbumData firstImg = item.mImageList.get(0);
        // The left image takes (n-1)/n of the width minus the gap. Example with imageAreaWidth
        // 1000, imageGap 18 and n=4: 982*3/4 = 736, and a square first image makes it 736 high.
        int maxLeftWidth = (imageAreaWidth - imageGap) * (imageCount - 1) / imageCount;
        int maxLeftHeight = (int) (maxLeftWidth *
                clampRatio(firstImg.mWidth, firstImg.mHeight, 1.3333334f, 0.75f)); //max ratio 4:3 min ratio 1:1.33

        ViewUtil.setSize(firstImage, maxLeftWidth, maxLeftHeight);
        // Each right image gets 1/n of the same width: 982/4 = 245 in the example.
        int maxRightWidth = (int) ((imageAreaWidth - imageGap) / (imageCount));
        // The n-1 right images, stacked with n-2 gaps, are sized to match the left height: (736 -
        // 36) / 3 = 233, so 3*233 + 36 = 735.
        int maxRightHeight = (int) (
                (maxLeftHeight - imageGap * (imageCount - 2)) / (imageCount-1));
        Log.verbose(TAG, 
                "setThree2FiveImage left:" + maxLeftWidth + " * " + maxLeftHeight +
                " right:" + maxRightWidth + " * " + maxRightHeight);
        // Logs the pixels lost to integer division, 1 in the n=4 example.
        Log.verbose(TAG,
                "height diff:" + (maxLeftHeight - (imageGap * (imageCount - 2) + maxRightHeight * (imageCount-1))));
        // All four right slots are sized whatever n is; with n=3 the fourth and fifth slots are
        // sized but loadImage skips them.
        ViewUtil.setSize(secondImage, maxRightWidth, maxRightHeight);
        ViewUtil.setSize(thirdImage, maxRightWidth, maxRightHeight);
        ViewUtil.setSize(fourthImage, maxRightWidth, maxRightHeight);
        ViewUtil.setSize(fifthImage, maxRightWidth, maxRightHeight);
        loadImage(position, item, 0, firstImage);
        loadImage(position, item, 1, secondImage);
        loadImage(position, item, 2, thirdImage);
        loadImage(position, item, 3, fourthImage);
        loadImage(position, item, 4, fifthImage);
    }

    public final void setSixImage(int position, final MomentData item) {
        Log.verbose(TAG, 
                "setSixImage");
        // Requires the grid adapter built in the constructor; the item listener is built from this
        // holder, the position and the item.
        adapter.setItemListener(new AlbumItemListener(this, position, item));
        // The whole list goes to the grid, so no per-image sizing happens here and the height
        // follows the rows.
        adapter.setData(item.mImageList);
    }


}
