/*
 * Shows a user's photo album on the profile and controls who may open it. renderAlbum rebuilds the
 * section from the user in the activity-scoped ProfileViewModel: a count label and one full-width
 * image per photo, with blurred photos masked and routed to an access request unless the viewer
 * has the right or is viewing their own profile. updateAlbumRight runs on each resume and each
 * RefreshEvent from RxBus; when ActionGuard's grant list holds the user's id but the album still
 * lacks the right, it refetches the profile and re-renders. onCreate must run before onViewCreated
 * and onResume, because both read viewModel.
 */
package com.meldenex.social.ui.profile;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.AlbumInfo;
import com.meldenex.social.model.RelationChecker;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.net.ApiCallback;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.UserService;
import com.meldenex.social.net.model.request.UserIdRequest;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.album.AlbumActivity;
import com.meldenex.social.ui.album.ImagePreviewActivity;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.DebouncedClickListener;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.trello.rxlifecycle4.android.FragmentEvent;

import core.BaseActivity;
import core.BaseFragment;

import viewmodel.ProfileViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import event.RefreshEvent;
import event.RxBus;

import manager.ActionGuard;
import manager.AlbumRightStore;

import retrofit2.Call;

public class ProfileAlbumPresenter extends BasePresenter {
    public static final String TAG = "ProfileAlbum";
    /**
     * Container the photo items go into; null when the layout has no album section.
     */
    public ViewGroup albumGroup;
    public ProfileViewModel viewModel;

    public ProfileAlbumPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onViewCreated(@NonNull View fragmentRootView) {
        super.onViewCreated(fragmentRootView);
        albumGroup = fragmentRootView.findViewById(R.id.album_group);
        // renderAlbum uses albumGroup without a null check, so it is only called here when the
        // container exists.
        if (albumGroup != null) {
            renderAlbum();
        }
        // The subscription ends when the fragment's view is destroyed, so each new view gets its
        // own and an old one does not outlive its view; events are handled on the main thread.
        RxBus.getInstance()
                .toObservable(RefreshEvent.class)
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onRefreshEvent(event));
    }

    public final void onRefreshEvent(RefreshEvent event) throws Throwable {
        updateAlbumRight();
    }

    /**
     * The dialog is not shown here; it is wrapped as an action and stored in the shared view
     * model's pending-action value.
     */
    public final void requestAccess(UserInfo user) {
        viewModel.getPendingAction().setValue(() -> showAccessDialog(user));
    }

    public final void showAccessDialog(UserInfo user) {
        // The user id is passed as a string, the same form in which AlbumRightStore.grantedIds is
        // checked.
        ActionGuard.getInstance().showAlbumRequestDialog(fragment.requireActivity(), null,
                fragment.getChildFragmentManager(), String.valueOf(user.mId));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(ProfileViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAlbumRight();
    }

    public final void updateAlbumRight() {
        UserInfo user = viewModel.getUserInfo().getValue();
        // Refetches only when all of these hold: the album has photos, the flag still says no
        // right, and the user's id is among the granted ids.
        if (user != null
                && user.mAlbum != null
                && CollectionUtils.isNotEmpty(user.mAlbum.mPhotos)
                && !user.mAlbum.mPhotoRight
                && AlbumRightStore.grantedIds.contains(String.valueOf(user.mId))) {
            // Set before the request, so resumes or refresh events while it is in flight fail the
            // check above and don't refetch.
            user.mAlbum.mPhotoRight = true;
            Call<ProfileUserResponse> call = ApiClient.create(UserService.class)
                    .getUserProfile(new UserIdRequest(user.mId));
            // Ties the call to the fragment's ON_DESTROY event through bindCall.
            fragment.bindCall(call, Lifecycle.Event.ON_DESTROY);
            call.enqueue(new ApiCallback<ProfileUserResponse>() {
                @Override
                public void onError(@NonNull Throwable error) {
                    Log.error(TAG, "updateRight update profile ", error);
                    // Clearing the flag lets the next resume or refresh event try again.
                    user.mAlbum.mPhotoRight = false;
                }

                @Override
                public void onSuccess(@NonNull ProfileUserResponse networkUserInfoResponse) {
                    // The server's album replaces the local one, including its right flag, instead
                    // of keeping the flag set above.
                    user.mAlbum = networkUserInfoResponse.getData().mAlbum;
                    // Rendering is posted to the root view, which runs it on the UI thread;
                    // without a root view nothing is redrawn, though the new album stays on the
                    // user.
                    if (ProfileAlbumPresenter.getAnchorView(ProfileAlbumPresenter.this) != null) {
                        ProfileAlbumPresenter.getPostAnchorView(ProfileAlbumPresenter.this).post(this::onProfileUpdated);
                    }
                }

                public final void onProfileUpdated() {
                    ProfileAlbumPresenter.this.renderAlbum();
                }
            });
        }
    }

    /**
     * Static helpers that forward to the presenter; both anchor helpers return the same root view.
     */
    public static void dispatchAccessRequest(ProfileAlbumPresenter presenter, UserInfo user) {
        presenter.requestAccess(user);
    }

    public static View getAnchorView(ProfileAlbumPresenter presenter) {
        return presenter.rootView;
    }

    public static View getPostAnchorView(ProfileAlbumPresenter presenter) {
        return presenter.rootView;
    }

    /**
     * Opens the preview of one photo; the view argument is unused.
     */
    public static void onPhotoClicked(BaseActivity activity, AlbumData albumData, View v) {
        ImagePreviewActivity.start(activity, albumData);
    }

    public void renderAlbum() {
        BaseActivity activity = getBaseActivity();
        // Without an activity there is nowhere to start AlbumActivity or the preview from, so
        // nothing is drawn.
        if (activity == null) {
            return;
        }
        UserInfo user = viewModel.getUserInfo().getValue();
        if (user == null || user.mAlbum == null || user.mAlbum.mPhotos == null || user.mAlbum.mPhotos.isEmpty()) {
            albumGroup.setVisibility(View.GONE);
            return;
        }
        albumGroup.setVisibility(View.VISIBLE);
        // 清除已有的子布局
        ViewUtil.removeAllViews(albumGroup);

        AlbumInfo album = user.mAlbum;
        // The owner always sees the full album, even without the granted flag.
        boolean hasRight = album.mPhotoRight || RelationChecker.isSelf(user.mId);

        Log.info(TAG, "has right:" + hasRight);

        Log.info(TAG, "show album size:" + album.mPhotos);

        TextView textView = rootView.findViewById(R.id.album_cnt_tv);
        if (textView != null) {
            String desc = String.format(SocialApp.getInstance().getString(R.string.see_album_all_cnt), album.mPhotoNum);
            textView.setText(desc);
            // hasRight is captured at render time, so a right granted later only takes effect
            // after the next renderAlbum.
            textView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (hasRight) {
                        AlbumActivity.start(activity, user.mId);
                    } else {
                        ProfileAlbumPresenter.dispatchAccessRequest(ProfileAlbumPresenter.this, user);
                    }
                }
            });
        }
        // Photos span the screen width minus the side margin on both sides.
        int totalWidth = ViewUtil.getScreenWidth(SocialApp.getInstance())
                - SocialApp.getInstance().getResources().getDimensionPixelSize(R.dimen.album_left_right_margin) * 2;

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        for (int i = 0; i < album.mPhotos.size(); i++) {
            AlbumData albumData = album.mPhotos.get(i);
            View item = inflater.inflate(R.layout.profile_album_item, albumGroup, false);

            // The mask's state is chosen by the same test that, negated, sends a tap to the access
            // request below, so masked photos and locked photos coincide.
            ViewUtil.setVisibility(hasRight || !albumData.mIsBlur ? 4 : 0, item.findViewById(R.id.album_mask_tv));

            ImageView imageView = item.findViewById(R.id.album_iv);
            // Height keeps the photo's aspect ratio, and multiplying before the integer division
            // keeps precision. Example: an 800x600 photo at totalWidth 1000 gets 600*1000/800 =
            // 750.
            ViewUtil.setSize(imageView, totalWidth, albumData.mHeight * totalWidth / albumData.mWidth);
            Glide.with(rootView.getContext())
                    .load(albumData.mImageUrl)
                    .into(imageView);
            // Locked photos ask for access; all others open the preview.
            if (!hasRight && albumData.mIsBlur) {
                ClickUtils.setSafeClickListener(item, v -> onAlbumClicked(user, v));
            } else {
                ClickUtils.setSafeClickListener(item, v -> onPhotoClicked(activity, albumData, v));
            }
            albumGroup.addView(item);
        }
    }

    public final void onAlbumClicked(UserInfo userInfo, View v) {
        requestAccess(userInfo);
    }
}
