/*
 * Shows the profile's album photos in a horizontal list on the card. The profile is read once,
 * from the activity-scoped view model, when setRootView runs; it is not observed, so later profile
 * changes do not refresh the list. An album with no photos hides the whole group. loadPhoto picks
 * a remote URL or a local URI for each photo and blurs those that are flagged.
 */
package com.meldenex.social.ui.mycard;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import animation.HorizontalSpacingDecoration;
import app.base2.BaseFragment;
import mycard.AlbumPhotoAdapter;
import jp.wasabeef.glide.transformations.BlurTransformation;
import app.viewmodel.RecommendProfileViewModel;

/**
 * User album presenter.
 */
public class MyCardAlbumPresenter extends BasePresenter {
    public static final String TAG = "SelfProfileAlbum";

    public RecommendProfileViewModel viewModel;

    public ViewGroup albumGroup;
    public RecyclerView albumRecycler;

    public MyCardAlbumPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Scoped to the activity, so this reads the same view model instance that MyCardActivity
        // fills before adding the fragment.
        viewModel = new ViewModelProvider(fragment.requireActivity())
                .get(RecommendProfileViewModel.class);
    }

    @SuppressLint("CheckResult")
    @Override
    public void setRootView(@NonNull View view) {
        super.setRootView(view);

        albumGroup = view.findViewById(R.id.album_group);

        albumRecycler = view.findViewById(R.id.cardAlbumRecyclerView);

        albumRecycler.setLayoutManager(
                new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
        albumRecycler.addItemDecoration(
                new HorizontalSpacingDecoration(ViewUtil.dpToPx( 20),
                        ViewUtil.dpToPx(6), ViewUtil.dpToPx(20)));

        // Called last in setRootView, so the group and the recycler with its layout manager exist
        // before data is bound.
        refreshAlbum();
    }

    private void refreshAlbum() {
        Log.verbose(TAG, "updateView");
        // Guards against running before setRootView has found the group.
        if (albumGroup == null) {
            return;
        }

        UserProfile profile = viewModel.getProfileLiveData().getValue();
        // A missing profile, album or photo list, or an empty list, all hide the group.
        if (profile == null || profile.mAlbum == null
                || profile.mAlbum.mPhotos == null
                || profile.mAlbum.mPhotos.isEmpty()) {
            Log.verbose(TAG, "no data");
            albumGroup.setVisibility(View.GONE);
            return;
        }

        // A new adapter is created on each refresh and given the photo list directly.
        AlbumPhotoAdapter adapter = new AlbumPhotoAdapter();
        albumRecycler.setAdapter(adapter);
        adapter.setData(profile.mAlbum.mPhotos);

        // The recycler is registered with the activity's swipe layout only when it actually has
        // photos.
        SwipeLayout swipeLayout = fragment.requireActivity().findViewById(R.id.swipe);
        if (swipeLayout != null) {
            swipeLayout.addExcludedView(albumRecycler);
        }
    }

    @SuppressLint("CheckResult")
    public final void loadPhoto(AlbumData photo, ImageView imageView) {
        // The remote URL is preferred. TextUtils.isEmpty is true for both null and "", and in
        // either case the local URI is loaded instead.
        RequestBuilder<Drawable> builder = Glide.with(rootView.getContext())
                .load(TextUtils.isEmpty(photo.mImageUrl) ? photo.mLocalUri : photo.mImageUrl);
        if (photo.mIsBlur) {
            // The blur transformation is applied only to photos marked mIsBlur; all other photos
            // load unmodified.
            builder.apply(new RequestOptions().transform(new BlurTransformation(16, 3)));
        }
        builder.into(imageView);
    }

}
