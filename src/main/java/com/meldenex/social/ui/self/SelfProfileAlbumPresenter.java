/*
 * Shows up to five photos of the user's own album in rows of three and lets the user open the
 * album picker to change them. onCreate takes the activity-scoped ProfileViewModel and observes
 * its profile LiveData. onViewCreated binds the views and draws once, and each later profile
 * change redraws through updateView. A picker result rebuilds the album on the current UserInfo
 * from AlbumCache and posts it back. If the cache is empty, the profile is reloaded instead. A
 * SettingsEvent on RxBus triggers a silent reload of the current profile, whose result is posted
 * to the same LiveData.
 */
package com.meldenex.social.ui.self;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.ConfigLoader;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.ProfileLoader;
import com.meldenex.social.model.AlbumInfo;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.ui.album.AlbumActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.trello.rxlifecycle4.android.FragmentEvent;

import cache.AlbumCache;

import eventbus.RxBus;
import eventbus.SettingsEvent;

import framework.BaseActivity;
import framework.BaseFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import viewmodel.ProfileViewModel;

public class SelfProfileAlbumPresenter extends BasePresenter {

    public static final String LOG_TAG = "SelfProfileAlbum";

    /**
     * Row container for the photo grid; stays null until onViewCreated, and updateView draws
     * nothing while it is null.
     */
    public ViewGroup albumGroup;

    public View editAlbumTips;

    public TextView emptyAlbumText;

    /**
     * Set in onCreate; updateView and applyCachedAlbum read it, so onCreate must have run before
     * either is called.
     */
    public ProfileViewModel viewModel;

    /**
     * The AlbumInfo object last drawn into albumGroup, compared by reference in updateView to skip
     * redraws; null means nothing is drawn.
     */
    @Nullable
    public AlbumInfo album;

    public SelfProfileAlbumPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Static accessor through which RefreshProfileCallback reaches this presenter's view model.
     */
    public static ProfileViewModel getViewModel(SelfProfileAlbumPresenter presenter) {
        return presenter.viewModel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that, once the view is created again, updateView does not mistake the same
        // AlbumInfo for already drawn and leave the new rows empty.
        album = null;

    }

    /**
     * Binds the views, applies the configured empty-album hint, wires the edit button and draws
     * the current data. It also subscribes to SettingsEvent until DESTROY_VIEW, so each view
     * creation gets its own subscription and it ends with the view.
     */
    @Override
    public void onViewCreated(@NonNull View containerView) {
        super.onViewCreated(containerView);
        albumGroup = containerView.findViewById(R.id.album_group);
        editAlbumTips = containerView.findViewById(R.id.edit_album_tips);
        emptyAlbumText = containerView.findViewById(R.id.album_empty_tv);
        // The layout's own empty text stays unless the config, its album config and a non-empty
        // hint are all present.
        Configs localConfig = ConfigLoader.getInstance().getConfigs();
        if (localConfig != null && localConfig.mAlbumConfig != null && !TextUtils.isEmpty(localConfig.mAlbumConfig.mHint)) {
            emptyAlbumText.setText(localConfig.mAlbumConfig.mHint);
        }

        ClickUtils.setClickListener(containerView.findViewById(R.id.edit_album_group),
                this::onEditAlbumClick);

        // Draws whatever the LiveData holds now, since the observer registered in onCreate may
        // already have fired while albumGroup was still null.
        updateView();

        // 收到事件后静默刷新当前用户资料
        RxBus.getDefault().toObservable(SettingsEvent.class)
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSettingsChanged);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoped to the host activity, so every owner that asks this activity for ProfileViewModel
        // gets this same instance and its profile data.
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(ProfileViewModel.class);
        // Bound to the fragment's lifecycle, so updates arrive only while the fragment is at least
        // started and the observer is removed when it is destroyed.
        viewModel.getProfileData().observe(fragment, this::onProfileChanged);
    }

    /**
     * 打开相册，编辑相册
     */
    private void onEditAlbumClick(View view) {
        openAlbumPicker();
    }

    /**
     * 打开相册选择界面
     */
    private void openAlbumPicker() {
        // Without an attached activity the click does nothing.
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity == null) {
            return;
        }
        AlbumActivity.startForResult(
                baseActivity,
                (requestCode, resultCode, data) -> onAlbumResult(baseActivity, requestCode, resultCode, data));
    }

    /**
     * Only RESULT_OK matters; requestCode and the returned intent are ignored, because the picked
     * photos are read from AlbumCache.
     */
    public final void onAlbumResult(BaseActivity baseActivity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Posting to rootView defers the rebuild to a later pass of the main thread's message
        // queue.
        rootView.post(() -> applyCachedAlbum(baseActivity));
    }

    /**
     * Rebuilds the album from the picker's cache, or reloads the profile through ProfileLoader
     * with RefreshProfileCallback when the cache returns null. Both paths end in a LiveData post
     * that leads to updateView.
     */
    public final void applyCachedAlbum(BaseActivity baseActivity) {
        List<AlbumData> cachedData = AlbumCache.instance.getCachedPhotos();
        if (cachedData != null) {
            UserInfo userInfo = viewModel.getProfileData().getValue();
            // With no profile loaded there is nothing to attach the photos to, and no reload is
            // started either.
            if (userInfo == null) {
                return;
            }
            // A fresh AlbumInfo gives updateView a new reference, so the reference check there
            // fails and the grid is redrawn.
            userInfo.mAlbum = new AlbumInfo();
            userInfo.mAlbum.mPhotoRight = true;
            if (userInfo.mIsDefaultAvatar) {
                // 只使用选中的图片
                Log.info(LOG_TAG, "使用缓存刷新相册列表");
                userInfo.mAlbum.mPhotos = cachedData;
            } else {
                // 使用选择的图片，并插入头像
                Log.info(LOG_TAG, "使用缓存刷新相册列表，插入头像");
                // With a custom avatar, the raw avatar goes first; for example, 4 cached photos
                // give a list of 5 with the avatar at index 0.
                userInfo.mAlbum.mPhotos = new ArrayList<>();
                userInfo.mAlbum.mPhotos.add(userInfo.mRawAvatar);
                userInfo.mAlbum.mPhotos.addAll(cachedData);
            }
            // The same UserInfo object is posted again; LiveData notifies observers on every post,
            // so every observer of this LiveData is told.
            viewModel.getProfileData().postValue(userInfo);
        } else {
            // 没有缓存时拉取用户信息更新相册
            ProfileLoader.getInstance().loadProfile(baseActivity, false, true,
                    fragment.getLifecycle(),
                    new RefreshProfileCallback(this));
        }
       
    }

    /**
     * 观察个人信息加载的缓存数据改变
     */
    private void onProfileChanged(UserInfo userInfo) {
        updateView();
    }

    /**
     * Redraws the grid from the LiveData's current value: empty data shows the tips and clears the
     * rows, an unchanged AlbumInfo reference returns early, and otherwise the rows are rebuilt.
     */
    private void updateView() {
        Log.info(LOG_TAG, "updateView");
        if (albumGroup ==null) {
            album = null;
            return ;
        }
        UserInfo userInfo = viewModel.getProfileData().getValue();
        // Null user, album or photo list is treated the same as an empty list.
        if (userInfo == null || userInfo.mAlbum == null || userInfo.mAlbum.mPhotos == null || userInfo.mAlbum.mPhotos.isEmpty()) {
            Log.info(LOG_TAG, "no data" );
            ViewUtil.setVisibility(View.VISIBLE, editAlbumTips,emptyAlbumText);
            ViewUtil.removeAllViews(albumGroup);
            album = null;
            return;
        }

        // This compares references, not contents, so photos changed inside the same AlbumInfo
        // object are not redrawn.
        if (album == userInfo.mAlbum) {
            Log.info(LOG_TAG, "data not changed");
            return;
        }
        album = userInfo.mAlbum;
        ViewUtil.setVisibility(View.GONE, editAlbumTips,emptyAlbumText);

        ViewUtil.removeAllViews(albumGroup);
        List<AlbumData> data = userInfo.mAlbum.mPhotos;
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        // At most five photos are shown; for example, 7 photos give count 5.
        int count = Math.min(5, data.size());
        Log.info(LOG_TAG,"hava data size:"+ count);
        // Row height is one third of the screen width left after two side margins and two inner
        // gaps; for example, with a width of 1080, a side margin of 30 and a gap of 10, it is
        // (1080 - 60 - 20) / 3 = 333.
        int imageHeight = (ViewUtil.getScreenWidth(SocialApp.getInstance())
                - 2 * SocialApp.getInstance().getResources().getDimensionPixelSize(R.dimen.album_left_right_margin)
                - 2 * SocialApp.getInstance().getResources().getDimensionPixelSize(R.dimen.album_middle_margin)) / 3;
        // Steps by three, one row per step; with count 5 the rows start at 0 and 3, and the second
        // row shows cells 3 and 4 and hides its third cell.
        for (int i = 0; i < count; i = i + 3) {
            View itemView = inflater.inflate(R.layout.profile_album_item_line_self, albumGroup, false);
            ViewUtil.setHeight(itemView, imageHeight);
            ImageView imageView1 = itemView.findViewById(R.id.album_item_1);
            ImageView imageView2 = itemView.findViewById(R.id.album_item_2);
            ImageView imageView3 = itemView.findViewById(R.id.album_item_3);
            AlbumData data1 = data.get(i);
            // Loads mLocalUri when mImageUrl is empty.
            Glide.with(rootView.getContext())
                    .load(TextUtils.isEmpty(data1.mImageUrl) ? data1.mLocalUri : data1.mImageUrl)
                    .into(imageView1);

            if (i + 1 < count) {
                imageView2.setVisibility(View.VISIBLE);
                AlbumData data2 = data.get(i + 1);
                Glide.with(rootView.getContext())
                        .load(TextUtils.isEmpty(data2.mImageUrl) ? data2.mLocalUri : data2.mImageUrl)
                        .into(imageView2);

            } else {
                // INVISIBLE keeps the cell's space, so a partly filled row keeps the same column
                // widths as a full one.
                imageView2.setVisibility(View.INVISIBLE);
            }

            if (i + 2 < count) {
                imageView3.setVisibility(View.VISIBLE);
                AlbumData data3 = data.get(i + 2);
                Glide.with(rootView.getContext())
                        .load(TextUtils.isEmpty(data3.mImageUrl) ? data3.mLocalUri : data3.mImageUrl)
                        .into(imageView3);
            } else {
                imageView3.setVisibility(View.INVISIBLE);
            }
            albumGroup.addView(itemView);
        }
    }

    /**
     * The event's content is not read; any SettingsEvent causes a reload.
     */
    public final void onSettingsChanged(SettingsEvent event) throws Throwable {
        refreshAvatar();
    }

    public final void refreshAvatar() {
        Log.info(LOG_TAG, "updateAvatar, load CurrentProfile silent");
        // The loaded profile is posted to the LiveData, which redraws this presenter through
        // onProfileChanged; errors are only logged.
        ProfileLoader.getInstance().loadCurrentProfile(false, true,
                fragment.getLifecycle(),
                new DataLoadHelper.Callback<UserInfo>() {
                    @Override
                    public void onError(@NonNull Throwable error) {
                        Log.error(LOG_TAG, "updateAvatar, load CurrentProfile silent err.", error);
                    }

                    @Override
                    public void onSuccess(@NonNull UserInfo data, boolean isCache) {
                        Log.info(LOG_TAG, "updateAvatar, load CurrentProfile silent success.");
                        getViewModel(SelfProfileAlbumPresenter.this).getProfileData().postValue(data);
                    }

                });
    }

}
