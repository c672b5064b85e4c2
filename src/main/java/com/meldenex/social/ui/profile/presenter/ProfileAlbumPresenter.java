/*
 * Renders a profile's photo album in a tab and handles taps on it, reading the profile from the
 * activity-scoped view model. renderAlbum puts the first two photos in a top row and the rest in a
 * second group, and shows a mask on blurred photos the viewer has no right to. It also wires each
 * photo and the album title to open a preview, the album page, or a pending action on the view
 * model. While the right is false and CacheRegistry.stringIds holds the user's id,
 * updatePhotoRight refetches the profile and re-renders with the new album. It runs on each resume
 * and on each album-received event.
 */
package com.meldenex.social.ui.profile.presenter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.im.SocialChatConfig;
import com.meldenex.social.model.PhotoGroup;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.album.AlbumActivity;
import com.meldenex.social.ui.album.ImagePreviewActivity;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.trello.rxlifecycle4.android.FragmentEvent;

import app.common.AlbumReceivedEvent;
import app.common.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.privacy.CacheRegistry;
import app.viewmodel.RecommendProfileViewModel;

import app.analytics.EventTracker;

import retrofit2.Call;

public class ProfileAlbumPresenter extends BasePresenter {
    public static final String TAG = "ProfileAlbum";

    /**
     * Holds the first two photos; albumGroup holds the rest, after its kept first child.
     */
    public ViewGroup topAlbumsGroup;
    public ViewGroup albumGroup;
    public RecommendProfileViewModel viewModel;

    /**
     * Returns false here, so the blurred-URL paths below apply only if a subclass overrides it.
     */
    public boolean isBlurEnabled() {
        return false;
    }

    public ProfileAlbumPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    }

    @SuppressLint("CheckResult")
    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);
        topAlbumsGroup = rootView.findViewById(R.id.top_albums);
        albumGroup = rootView.findViewById(R.id.album_group);
        // Layouts without the album group skip rendering but still subscribe to album events.
        if (albumGroup != null) {
            renderAlbum();
        }

        // The subscription ends when the fragment's view is destroyed, and events are handled on
        // the main thread.
        EventBus.getInstance().observeOfType(AlbumReceivedEvent.class)
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAlbumReceived);
    }

    public final void onAlbumReceived(AlbumReceivedEvent event) throws Throwable {
        updatePhotoRight();
    }

    @Override
    public void onResume() {
        super.onResume();

        updatePhotoRight();
    }

    /**
     * Runs on each resume and album event. Because the right flag is set before the request, at
     * most one reload is in flight for a profile.
     */
    public final void updatePhotoRight() {
        UserProfile user = viewModel.getProfileLiveData().getValue();
        if (user != null && user.mAlbum != null && CollectionUtils.isNotEmpty(user.mAlbum.mPhotos)) {
            // access was granted locally: reload the album from the server
            if (!user.mAlbum.mPhotoRight
                    && CacheRegistry.stringIds.contains(String.valueOf(user.mId))) {
                // Set before the request so resumes or album events while it is in flight do not
                // fire it again. A failed request clears it, so a later resume retries.
                user.mAlbum.mPhotoRight = true;
                final UserProfile currentUser = user;
                Call<ProfileUserResponse> call = ApiClient.getUserService().getUserProfile(new UserPageRequest2(user.mId));
                fragment.bindToLifecycle(call, Lifecycle.Event.ON_DESTROY);
                call.enqueue(new ResultCallback<ProfileUserResponse>() {
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        Log.errorWithCrashLog(TAG, "updateRight update profile ", throwable);
                        currentUser.mAlbum.mPhotoRight = false;
                    }

                    @Override
                    public void onSuccess(@NonNull ProfileUserResponse response) {
                        // Replaces the whole album, including its right flag, on the profile
                        // object held in the view model, so every reader of that object sees the
                        // server's album.
                        currentUser.mAlbum = response.getData().mAlbum;
                        // Rendering is posted to the root view so it runs on the UI thread, and it
                        // is skipped if the view is gone.
                        if (rootView != null) {
                            rootView.post(() -> renderAlbum());
                        }
                    }
                });
            }
        }
    }

    /**
     * A blurred photo tapped without the right posts the pending action. Any other tap is tracked
     * and opens the full image, using the blurred URL when blur is enabled for that item.
     */
    public final void handlePhotoClick(boolean hasRight, AlbumData albumItem, UserProfile profile, BaseActivity activity, boolean isBlurEnabled, View view) {
        if (!hasRight && albumItem.mIsBlur) {
            showPreviewDialog("photo_click", profile);
        } else {

            trackPhotoClick(profile, hasRight, activity, "photo_click");

            ImagePreviewActivity.start(
                    activity, isBlurEnabled ? albumItem.mBlurPhotoItem.mImageUrl : albumItem.mImageUrl
            );
        }
    }
    /**
     * Passes the user id as a string and the profile's extra info to the chat provider.
     */
    public final void openChat(UserProfile profile) {
        SocialChatConfig.getProvider().initChatPlugin(
                fragment.requireActivity(),
                null,
                fragment.getChildFragmentManager(),
                String.valueOf(profile.mId),
                profile.mExtraInfo
        );
    }
    /**
     * The action carries the event name, the profile and an openChat callback for whoever observes
     * getPendingActions.
     */
    public final void showPreviewDialog(String eventName, UserProfile profile) {
        viewModel.getPendingActions().setValue(
            new RecommendProfileViewModel.PendingAction(
                    1,
                    eventName,
                    profile,
                    () -> openChat(profile)
            )
        );
    }
    public void openAlbum(BaseActivity activity, UserProfile profile) {
        AlbumActivity.start(activity, profile.mId);
    }

    /**
     * Captures per-photo values at render time, so a tap uses the right and blur values from when
     * its item was built, even after a refetch.
     */
    private static class OnPhotoClickListener implements View.OnClickListener {
        final boolean hasRight;
        final AlbumData albumItem;
        final UserProfile profile;
        final BaseActivity activity;
        final boolean isBlurEnabled;
        private ProfileAlbumPresenter presenter;

        OnPhotoClickListener(ProfileAlbumPresenter presenter, boolean hasRight, AlbumData albumItem, UserProfile profile, BaseActivity activity, boolean isBlurEnabled) {
            this.presenter = presenter;
            this.hasRight = hasRight;
            this.albumItem = albumItem;
            this.profile = profile;
            this.activity = activity;
            this.isBlurEnabled = isBlurEnabled;
        }

        @Override
        public void onClick(View v) {
            presenter.handlePhotoClick(hasRight, albumItem, profile, activity, isBlurEnabled, v);
        }
    }

    /**
     * Requires a host activity. Without a profile or photos, both groups are hidden and the method
     * returns.
     */
    public void renderAlbum() {
        final BaseActivity activity = getHostActivity();
        if(activity == null) {
            return;
        }
        UserProfile user = viewModel.getProfileLiveData().getValue();
        if (user == null || user.mAlbum == null || user.mAlbum.mPhotos == null
                || user.mAlbum.mPhotos.isEmpty()) {
            ViewUtil.setVisibilityAll(View.GONE, topAlbumsGroup, albumGroup);
            return;
        }

        // Clears earlier items so a re-render after a refetch does not duplicate photos;
        // albumGroup keeps its first child.
        ViewUtil.removeAllChildren(topAlbumsGroup);
        ViewUtil.removeChildrenExceptFirst(albumGroup);
        PhotoGroup photoGroup = user.mAlbum;
        // Read once, so every listener built in this pass sees the same right value.
        final boolean hasRight = photoGroup.mPhotoRight;
        final boolean isSelf = CurrentUser.isCurrentUser(user.mId);
        final UserProfile profile = user;
        Log.verbose(TAG, "has right:" + hasRight);
        Log.verbose(TAG, "show album size:" + photoGroup.mPhotos);
        // The album's title opens the album page with the right, and asks for it without.
        ClickUtils.setOnClickListener(rootView.findViewById(R.id.album_cnt_tv), v -> {
            if (hasRight) {
                openAlbum(activity, profile);
            } else {
                showPreviewDialog("album_click", profile);
            }
        });

        ViewUtil.setVisibilityAll(
                photoGroup.mPhotos.isEmpty() ? View.GONE : View.VISIBLE, topAlbumsGroup);
        // The second group shows only with three or more photos, since the first two go to the top
        // row. For example, 2 photos hide it, and 5 put 3 in it.
        ViewUtil.setVisibilityAll(photoGroup.mPhotos.size() <= 2 ? View.GONE : View.VISIBLE, albumGroup);

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        for (int i = 0; i < photoGroup.mPhotos.size(); ++i) {
            final AlbumData album = photoGroup.mPhotos.get(i);
            // Blur applies only when the class switch is on and the photo has a blurred item
            // flagged as blurred with a non-blank URL.
            final boolean isBlurEnabled =
                    isBlurEnabled() && album.mBlurPhotoItem != null && album.mBlurPhotoItem.mIsBlur
                            && !StringUtil.isBlank(album.mBlurPhotoItem.mImageUrl);

            // albumGroup is passed only for layout parameters; the item may still be added to the
            // top row.
            View itemView = inflater.inflate(R.layout.profile_album_item2, albumGroup, false);
            if (isSelf && !isBlurEnabled) {
                // 自己浏览时始终隐藏mask
                ViewUtil.setVisibilityAll(
                        View.INVISIBLE,
                        itemView.findViewById(R.id.album_mask_tv)
                );
            } else {
                // In this branch, the mask shows when blur is enabled, or when the photo is
                // blurred and the viewer lacks the right.
                ViewUtil.setVisibilityAll(
                        (isBlurEnabled || (!hasRight && album.mIsBlur)) ?
                                View.VISIBLE : View.INVISIBLE,
                        itemView.findViewById(R.id.album_mask_tv)
                );
            }

            ImageView imageView = itemView.findViewById(R.id.album_iv);
            Glide.with(rootView.getContext())
                    .load(isBlurEnabled ? album.mBlurPhotoItem.mImageUrl : album.mImageUrl)
                    .into(imageView);
            ClickUtils.setOnClickListener(itemView, new OnPhotoClickListener(this, hasRight, album, profile, activity, isBlurEnabled));

            // Indexes 0 and 1 fill the top row; later photos go to the second group.
            if (i < 2) {
                topAlbumsGroup.addView(itemView);
            } else {
                albumGroup.addView(itemView);
            }
        }
    }
    /**
     * Sends the extra info, as an empty string when null, and whether the viewer had album access
     * as event parameters.
     */
    public static void trackPhotoClick(UserProfile profile, boolean hasRight, BaseActivity activity, String eventName) {
        Map<String, Object> params = new HashMap<>();
        params.put("extra_info", StringUtil.nullToEmpty(profile.mExtraInfo));
        params.put("album_access_status", hasRight);
        EventTracker.trackPageWithParams(activity, eventName, params);

    }
}
