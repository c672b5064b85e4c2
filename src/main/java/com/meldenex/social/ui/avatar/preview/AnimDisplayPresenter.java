/*
 * Drives the result state of the avatar preview fragment. When the fragment-scoped status LiveData
 * switches to ANIM, it looks up the generated image for the current anim type in the
 * activity-scoped ossUrls map and loads it with Glide; a missing URL or a failed load posts SOURCE
 * instead. Three buttons act on the result: save it as the avatar through a server call that then
 * records album entries, finishes the activity and posts an AvatarSavedEvent; save it to the local
 * album after a storage permission request; or clear the anim type to remake it. setRootView must
 * run before any ANIM status arrives, because the observer and the Glide target use the views it
 * finds. ossUrlData is set on entering ANIM and read by loadAnimPreview and finishAvatarSave.
 */
package com.meldenex.social.ui.avatar.preview;

import avatarmodel.PreviewViewModel;
import avatarpreview.StoragePermissionCallback;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ObservableWithLoading;
import com.meldenex.social.loading.ProfileLoader;
import com.meldenex.social.model.RelationChecker;
import com.meldenex.social.net.ApiCallback;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ApiResponse;
import com.meldenex.social.net.UserService;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.OssUrlData;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;
import java.util.Objects;

import app.base2.BaseFragment;

import app.avatar.AvatarViewModel;

import bus.AvatarSavedEvent;
import bus.RxBus;

/**
 * 显示效果图的Presenter
 */
public class AnimDisplayPresenter extends BasePresenter {
    public static final String TAG = "AnimDisplayPresenter";

    @NonNull
    public final AvatarViewModel viewModel;
    @NonNull
    public final PreviewViewModel statusViewModel;

    /**
     * Looked up in setRootView and null before it; onPreviewStatusChanged and loadAnimPreview both
     * write to these views.
     */
    public ImageView animImageView;
    public View bottomLayout;
    public View saveAvatarButton;

    /**
     * URL pair found on the last entry into ANIM; while it is still null, finishAvatarSave skips
     * the album records and only finishes.
     */
    public OssUrlData ossUrlData;

    public AnimDisplayPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
        // The shared AvatarViewModel is scoped to the activity, so its anim type, preview and
        // ossUrls are the same instances other presenters in that activity see. PreviewViewModel
        // is scoped to this fragment only.
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(AvatarViewModel.class);
        statusViewModel = new ViewModelProvider(fragment).get(PreviewViewModel.class);
        // The observer is bound to the fragment's lifecycle. The views it touches must already be
        // set by setRootView when a status arrives.
        statusViewModel.getStatusLiveData().observe(fragment, status -> onPreviewStatusChanged(fragment, status));
    }

    @Override
    public void setRootView(@NonNull View fragmentRootView) {
        super.setRootView(fragmentRootView);
        animImageView = fragmentRootView.findViewById(R.id.anim_iv);
        bottomLayout = fragmentRootView.findViewById(R.id.bottom_layout);
        saveAvatarButton = fragmentRootView.findViewById(R.id.save_avatar_btn);
        ClickUtils.setOnClick(saveAvatarButton, this::onSaveAvatarClick);
        ClickUtils.setOnClick(fragmentRootView.findViewById(R.id.save_local_btn), this::onSaveLocalClick);
        ClickUtils.setOnClick(fragmentRootView.findViewById(R.id.re_make_btn), this::onRemakeClick);
    }

    private void onSaveAvatarClick(View view) {
        requestSaveAvatar();
    }

    private void onSaveLocalClick(View view) {
        requestStoragePermission();
    }

    private void onRemakeClick(View view) {
        clearAnimResult();
    }

    /**
     * Clears the selected anim type in the shared view model; onPreviewStatusChanged (on ANIM) and
     * downloadAndSaveAnim call requireNonNull on this value, so they throw until a new type is
     * set.
     */
    public final void clearAnimResult() {
        viewModel.animTypeLiveData().setValue(null);
    }

    public final void requestSaveAvatar() {
        // The call is wrapped in CallWithLoading with the child fragment manager and the fragment
        // lifecycle; a failure shows the network error with the save-failed string as fallback,
        // and only a success reaches finishAvatarSave.
        new CallWithLoading<>(ApiClient.create(UserService.class).saveAvatar(), fragment.getChildFragmentManager()).execute(fragment.getLifecycle(), new ApiCallback<ApiResponse>() {
            @Override
            public void onFailure(@NonNull Throwable throwable) {
                NetErrorUtil.showError(throwable, R.string.social_save_avatar_failed);
            }

            @Override
            public void onSuccess(@NonNull ApiResponse apiResponse) {
                finishAvatarSave();
            }
        });
    }

    public final void finishAvatarSave() {
        // Read before any work, because the activity may already be detached; the toast and the
        // bus event below still fire when it is null.
        Activity activity = getHostActivity();
        if (ossUrlData != null) {
            Log.e(TAG, "保存头像时，获取到的OssUrlData是 null!!!!!");
            // Builds two records with the same fixed 100 by 100 size and empty name: the first
            // holds the raw URL and the second the anime URL; both go, in this order, to
            // RelationChecker and then to ProfileLoader.
            AlbumData localAlbumData = new AlbumData();
            localAlbumData.mTime = System.currentTimeMillis();
            localAlbumData.mWidth = 100;
            localAlbumData.mHeight = 100;
            localAlbumData.mName = "";
            localAlbumData.mImageUrl = ossUrlData.getRawUrl();

            AlbumData albumData = new AlbumData();
            albumData.mTime = System.currentTimeMillis();
            albumData.mWidth = 100;
            albumData.mHeight = 100;
            albumData.mName = "";
            albumData.mImageUrl = ossUrlData.getAnimeUrl();
            RelationChecker.addAlbumRecords(localAlbumData, albumData);
            ProfileLoader.getInstance().updateAlbums(localAlbumData, albumData);

        }

        if (activity != null) {
            // RESULT_OK tells the launching screen the avatar changed before this screen closes.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        ToastUtil2.showIconToast(R.drawable.common_ico_complete, R.string.social_save_avatar_success);
        RxBus.getInstance().post(new AvatarSavedEvent());
    }

    public final void requestStoragePermission() {
        // The toast appears only when the permission is missing, but the request is made either
        // way; the callback object is given this presenter so it can continue the save.
        boolean granted = PermissionUtil.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!granted) {
            ToastUtil2.showToast(R.string.social_need_storage_pernission);
        }
        PermissionUtil.requestPermission(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new StoragePermissionCallback(this));
    }

    /**
     * Static bridge that lets code holding only a presenter reference start the local save.
     */
    public static void triggerSaveAnim(AnimDisplayPresenter animDisplayPresenter) {
        animDisplayPresenter.downloadAndSaveAnim();
    }

    public final void onPreviewStatusChanged(BaseFragment fragment, EPreviewStatus status) {
        if (status == EPreviewStatus.ANIM) {
            Log.r(TAG, "enter anim display");
            Map<String, OssUrlData> ossUrlMap = viewModel.ossUrls;
            // requireNonNull throws if the anim type was cleared; the map is keyed by the type's
            // mName.
            OssUrlData urlData = ossUrlMap.get(Objects.requireNonNull(viewModel.animTypeLiveData().getValue()).mName);
            if (urlData == null || TextUtils.isEmpty(urlData.getAnimeUrl())) {
                // postValue defers the switch to SOURCE to a later main-thread pass, so this
                // handler returns before the SOURCE observers run.
                statusViewModel.getStatusLiveData().postValue(EPreviewStatus.SOURCE);
                return;
            }
            ossUrlData = urlData;
            ViewUtil.setTopBar(fragment.getActivity(), R.drawable.topbar_ico_back_w, R.string.ai_avatar_preview);
            ViewUtil.setVisibility(View.VISIBLE, saveAvatarButton, bottomLayout);
            loadAnimPreview();
        } else {
            // 隐藏
            ViewUtil.setVisibility(View.INVISIBLE, animImageView, saveAvatarButton, bottomLayout);
        }
    }

    /**
     * Blocking: BitmapUtil resolves a file for the URL and copies it into the album with empty
     * extra arguments; downloadAndSaveAnim calls it only on the io scheduler.
     */
    public static Boolean saveImageFromUrl(String url) throws Exception {
        return BitmapUtil.saveToAlbum(SocialApp.getContext(), BitmapUtil.getImageFile(SocialApp.getContext(), url), "", "");
    }

    public final void downloadAndSaveAnim() {
        Map<String, OssUrlData> ossUrlMap = viewModel.ossUrls;
        // Looked up again from the map rather than the ossUrlData field, and requireNonNull throws
        // when no entry exists for the current type.
        OssUrlData ossUrlData = ossUrlMap.get(Objects.requireNonNull(viewModel.animTypeLiveData().getValue()).mName);
        Objects.requireNonNull(ossUrlData);
        String url = ossUrlData.getAnimeUrl();
        Observable<Boolean> save = Observable.fromCallable(() -> saveImageFromUrl(url));
        // Work runs on io and results arrive on the main thread; the subscription is dropped at
        // DESTROY_VIEW so a late result cannot touch a destroyed view.
        ObservableWithLoading<Boolean> loading =
                new ObservableWithLoading<>(save.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW)), fragment.getChildFragmentManager(), true);
        // A false result and any thrown exception both end in the same failure toast.
        loading.subscribe(AnimDisplayPresenter::showSaveResult, AnimDisplayPresenter::showSaveError);
    }

    public static void showSaveResult(Boolean aBoolean) throws Throwable {
        ToastUtil2.showToast(aBoolean ? R.string.social_save_local_success : R.string.social_save_local_failed);
    }

    public static void showSaveError(Throwable throwable) throws Throwable {
        ToastUtil2.showToast(R.string.social_save_local_failed);
    }

    public final void loadAnimPreview() {
        // The bitmap LiveData holds either a Bitmap or a Uri; only a Bitmap becomes the
        // placeholder, so a Uri value leaves the load without one.
        Object placeholder = viewModel.getBitmapLiveData().getValue();
        Drawable placeholderDrawable = null;
        if (placeholder instanceof Bitmap) {
            placeholderDrawable = new BitmapDrawable(SocialApp.getContext().getResources(), (Bitmap) placeholder);
        }
        RequestBuilder<Drawable> optionalCenterCrop = Glide.with(fragment)
                .load(ossUrlData.getAnimeUrl())
                .placeholder(placeholderDrawable);
        optionalCenterCrop.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException exception, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                Log.e(TAG, "加载效果图失败");
                // 跳转到原图显示
                getStatusViewModel(AnimDisplayPresenter.this).getStatusLiveData().postValue(EPreviewStatus.SOURCE);
                // Returning false lets Glide continue its default handling of the target.
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                Log.r(TAG, "加载效果图成功");
                // The image becomes visible only here, because the non-ANIM branch made it
                // invisible.
                getAnimImageView(AnimDisplayPresenter.this).setVisibility(View.VISIBLE);
                return false;
            }
        }).into(animImageView);
    }

    /**
     * Static accessors used by the anonymous listener and other callers to reach instance state.
     */
    public static ImageView getAnimImageView(AnimDisplayPresenter animDisplayPresenter) {
        return animDisplayPresenter.animImageView;
    }

    public static void onAvatarSaved(AnimDisplayPresenter animDisplayPresenter) {
        animDisplayPresenter.finishAvatarSave();
    }

    public static PreviewViewModel getStatusViewModel(AnimDisplayPresenter animDisplayPresenter) {
        return animDisplayPresenter.statusViewModel;
    }
}
