/*
 * Drives the anime-avatar step of the avatar preview screen: when the fragment-scoped preview
 * status becomes ANIM_MAKING it builds a style list and, for each anime type held by the
 * activity-scoped view model, uploads the visible preview image and asks the server to generate
 * that style. Uploads run on IO threads and report back on the main thread, storing result URLs in
 * the view model's ossUrls map keyed by item name and updating the adapter. The save buttons then
 * either set the selected style as the user's avatar on the server or save its anime image to the
 * gallery. Leaving ANIM_MAKING disposes of any pending uploads and hides the making layout.
 */
package com.meldenex.social.ui.avatar.preview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ObservableWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.AlgoRequest;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.AvatarAnimResponse;
import com.meldenex.social.net.model.response.AvatarAnimTypeData;
import com.meldenex.social.net.model.response.OssUrlData;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.RetrofitRxUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ZoomImageView;
import com.trello.rxlifecycle4.android.FragmentEvent;

import app.analytics.EventTracker;
import app.social.api.UploadApi;
import app.avatar.AvatarViewModel;
import avatarmodel.AvatarItem;
import avatarmodel.PreviewViewModel;
import app.base2.BaseFragment;
import app.common.AvatarChangedEvent;
import app.common.EventBus;
import app.privacy.PreferenceUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 该 Presenter 负责动漫形象制作与预览相关交互
 */
public class AnimMakingPresenter extends BasePresenter {
    public static final String TAG = "AnimMakingPresenter";

    /**
     * Holds the anime type list, the ossUrls map from item name to result URLs, and the rotation
     * applied when compressing the upload file.
     */
    @NonNull
    public final AvatarViewModel viewModel;

    public ZoomImageView previewImage;
    public View          makeAndPreviewLayout;
    public View          bottomLayout;
    public View          aiMakingText;
    public View          saveAvatarButton;
    public View          saveLocalButton;
    public RecyclerView  recyclerView;
    public TextView      titleRightButton;
    public AvatarStyleAdapter adapter;
    /**
     * Null while no upload round is active; created lazily by startUpload and disposed and reset
     * to null when the status leaves ANIM_MAKING, so a later round starts with a fresh container.
     */
    @Nullable
    public CompositeDisposable disposables;

    public AnimMakingPresenter(@NonNull final BaseFragment fragment) {
        super(fragment);
        final FragmentActivity activity = fragment.requireActivity();
        // viewModel 在 Activity 范围内共享
        viewModel = new ViewModelProvider(activity).get(AvatarViewModel.class);
        // This local is a separate, fragment-scoped view model that only supplies status changes;
        // it shadows the activity-scoped field of the same name.
        final PreviewViewModel viewModel = new ViewModelProvider(fragment).get(PreviewViewModel.class);
        viewModel.getStatusLiveData().observe(fragment, previewStatus -> onStatusChanged(previewStatus));
    }

    /**
     * Uses the view fields bound in setRootView, so the views must be bound before the first
     * status is delivered.
     */
    public final void onStatusChanged(EPreviewStatus previewStatus) {
        if (previewStatus == EPreviewStatus.ANIM_MAKING) {
            Log.verbose(TAG, "enter anim making mode");
            ViewUtil.setVisibility(View.VISIBLE, makeAndPreviewLayout);
            // 进来，立即显示生成动漫形象文字，并隐藏其它相关按钮
            bottomLayout.setVisibility(View.INVISIBLE);
            titleRightButton.setVisibility(View.INVISIBLE);
            aiMakingText.setVisibility(View.VISIBLE);
            // Saving stays disabled until an item is selected by the user or auto-selected in
            // onLoadSuccess.
            saveAvatarButton.setEnabled(false);
            saveLocalButton.setEnabled(false);
            initAdapter();
        } else {
            if (disposables != null) {
                disposables.dispose();
                disposables = null;
            }
            ViewUtil.setVisibility(View.INVISIBLE, makeAndPreviewLayout, titleRightButton);
        }
    }

    /**
     * Rebuilds the adapter from the current preview bitmap on every entry into ANIM_MAKING; the
     * list always starts with an algo id 0 entry, followed by one entry per anime type, and each
     * type's upload starts as its entry is added.
     */
    public final void initAdapter() {
        adapter = new AvatarStyleAdapter(getPreviewBitmap());
        adapter.setListener(new AvatarStyleAdapter.OnStyleSelectListener() {
            @Override
            public void onItemSelected(int position, AvatarItem item) {
                saveAvatarButton.setEnabled(true);
                saveLocalButton.setEnabled(true);
                titleRightButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemRetry(int position, AvatarItem item) {
                // A retry re-uploads with the item's own name and algo id, then clears its failed
                // flag so the row redraws in the loading state.
                reportEvent("avatar_fail_remake", item);
                startUpload(item.name, item.algoId);
                adapter.getItem(position).failed = false;
                adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(adapter);
        List<AvatarItem> list = new ArrayList<>();
        list.add(new AvatarItem("原图", null, 0));
        final List<AvatarAnimTypeData.AvatarAnimType> animTypes = viewModel.getAnimTypesLiveData().getValue();
        if (CollectionUtils.isNotEmpty(animTypes)) {
            // Clears URLs from an earlier round so saves cannot pick up results that belong to a
            // previous image.
            viewModel.ossUrls.clear();
            for (final AvatarAnimTypeData.AvatarAnimType animType : animTypes) {
                list.add(new AvatarItem(animType.mName, null, animType.mAlgoId));
                startUpload(animType.mName, animType.mAlgoId);
            }
            adapter.setData(list);
        } else {
            // 没有可用的动漫类型时重置类型数据
            viewModel.getAnimTypesLiveData().postValue(null);
        }
    }

    /**
     * Each call adds one subscription to the shared container: the file is built on an IO thread,
     * the upload runs there too, and the result is handled on the main thread unless the fragment
     * view has been destroyed first.
     */
    public final void startUpload(@NonNull final String origin,
            int algoId) {
        Log.verbose(TAG, "上传并制作" + origin);
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        disposables.add(Observable.fromCallable(() -> createUploadFile(origin))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(file -> uploadAnimFile(algoId, origin, file))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(response -> onUploadSuccess(origin, response),
                        err -> onUploadError(origin, err)));
    }

    public final void onUploadError(String origin, Throwable error) throws Throwable {
        onLoadFailed(origin, error);
    }

    /**
     * If the response has null data, requireNonNull throws inside RxJava's onNext handler, which
     * routes the error to onUploadError, so the item is marked failed.
     */
    public final void onUploadSuccess(String origin, AvatarAnimResponse response) throws Throwable {
        onLoadSuccess(origin, Objects.requireNonNull(response.getData()));
    }

    public final Bitmap getPreviewBitmap() {
        return previewImage.getVisibleImage();
    }

    /**
     * The file name includes origin, so concurrent uploads for different types write separate
     * files; any older file with that name is deleted first and the delete result is only logged.
     */
    public final File createUploadFile(String origin) throws Exception {
        File file = new File(SocialApp.getApp().getCacheDir(), "upload-avatar-" + origin + ".jpg");
        boolean deleteResult = file.delete();
        Log.verbose(TAG, "deleteResult " + deleteResult);
        // 上传前缩小图片，降低上传文件体积
        Bitmap bitmap;
        // Shrinks the preview with a 1980 limit before compressing it with 85 and the view model's
        // rotation.
        bitmap = BitmapUtil.scaleToMaxSize(getPreviewBitmap(),
                1980);
        BitmapUtil.compressToFile(bitmap, file.getAbsolutePath(), 85, viewModel.rotation);
        return file;
    }

    /**
     * 上传图片，并请求生成动漫形象
     * 该方法在 IO 线程上调用
     */
    public static ObservableSource<AvatarAnimResponse> uploadAnimFile(int algoId, String origin, File file) throws Throwable {
        final UploadApi uploadApi = ApiClient.getUserService();
        final RequestBody fileRequestBody = RequestBody.create(file, MediaType.parse("multipart/form-data"));
        final MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody);
        final RequestBody algoBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(algoId));
        final RequestBody originBody = RequestBody.create(MediaType.parse("text/plain"), origin);
        return RetrofitRxUtil.toObservable(uploadApi.makeAnimAvatar(filePart, originBody, algoBody));
    }

    /**
     * Runs once per successful type, so the making text is hidden and the bottom bar shown as soon
     * as the first result arrives.
     */
    public final void onLoadSuccess(@NonNull String name, @NonNull OssUrlData urls) {
        Log.verbose(TAG, "load success, type:" + name);
        viewModel.ossUrls.put(name, urls);
        adapter.updateItemImage(name, urls.mAnimeUrl);
        bottomLayout.setVisibility(View.VISIBLE);
        aiMakingText.setVisibility(View.INVISIBLE);
        // Size 2 means the leading entry plus exactly one anime type; for example one type gives
        // the list [algo 0 entry, type], and index 1 is selected automatically because there is no
        // other choice.
        if (adapter.getItems().size() == 2) {
            adapter.selectItem(1);
            saveAvatarButton.setEnabled(true);
            saveLocalButton.setEnabled(true);
        }
        titleRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Failure is matched to an adapter item by type name, which is the same origin string the
     * upload was started with.
     */
    public final void onLoadFailed(@NonNull String type, Throwable e) {
        Log.errorWithCrashLog(TAG, "load failed, type:" + type, e);
        adapter.markItemFailed(type);
        NetErrorUtil.reportError(e, "生成动漫形象失败");
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);

        previewImage = rootView.findViewById(R.id.preview_iv);
        makeAndPreviewLayout = rootView.findViewById(R.id.make_and_preview_layout);
        recyclerView = makeAndPreviewLayout.findViewById(R.id.recycler_view);
        aiMakingText = rootView.findViewById(R.id.ai_making_tv);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        saveAvatarButton = rootView.findViewById(R.id.save_avatar_btn);
        saveLocalButton = rootView.findViewById(R.id.save_local_btn);
        // The title button belongs to the activity layout, so it is looked up on the activity
        // rather than on the fragment's root view.
        titleRightButton = fragment.requireActivity().findViewById(R.id.title_right_btn);

        // Shows the style list as a two-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getHost(), 2));

        ClickUtils.setClickListener(saveAvatarButton, this::onSaveAvatarClick);
        ClickUtils.setClickListener(saveLocalButton, this::onSaveLocalClick);
        ClickUtils.setClickListener(titleRightButton, this::onRemakeClick);
    }

    private void onRemakeClick(View v) {
        remake();
    }

    private void remake() {
        EventTracker.trackPage(getHost(), "avatar_remake");
        // 清空动漫类型数据
        viewModel.getAnimTypesLiveData().postValue(null);
    }

    private void onSaveLocalClick(View v) {
        saveLocal();
    }

    /**
     * Saves the selected style's anime image; the preference flag records whether the user has
     * agreed to the storage explanation dialog, and only after that agreement does saving proceed.
     */
    private void saveLocal() {
        final AvatarItem item = adapter.getItem(adapter.getSelectedPosition());
        if (item == null) {
            return;
        }

        reportEvent("avatar_save", item);
        final boolean hasStoragePermission = PreferenceUtil.getBoolean("KEY_STORAGE_PERMISSION_GRANTED", false);
        if (!hasStoragePermission) {
            DialogUtil.showConfirmDialog(fragment.requireActivity(),
                    R.string.social_request_storage, R.string.social_request_storage_tips, R.string.social_not_agree_now, R.string.social_agree_now,
                    null, () -> grantStoragePermission(item));
        } else if (Build.VERSION.SDK_INT > 29) {
            saveAnime(item, true);
        } else {
            saveWithPermission(item);
        }
    }

    public final void grantStoragePermission(AvatarItem item) {
        PreferenceUtil.putBoolean("KEY_STORAGE_PERMISSION_GRANTED", true);
        if (Build.VERSION.SDK_INT > 29) {
            saveAnime(item, true);
        } else {
            saveWithPermission(item);
        }
    }

    /**
     * Both grant and denial still attempt the save, with toast set to false so that a failure then
     * shows the failure message instead of retrying again.
     */
    public final void saveWithPermission(AvatarItem item) {
        PermissionUtil.request(getHost(), "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                saveAnime(item, false);
            }

            @Override
            public void onDenied() {
                saveAnime(item, false);
            }
        });
    }

    /**
     * Requires that the item's name has an entry in ossUrls, which only onLoadSuccess fills; the
     * download and gallery write run on an IO thread behind a loading dialog.
     */
    public final void saveAnime(AvatarItem item, boolean toast) {
        final OssUrlData ossUrlData = viewModel.ossUrls.get(item.name);
        Objects.requireNonNull(ossUrlData);
        String url = ossUrlData.getAnimeUrl();
        new ObservableWithLoading<>(
                Observable.fromCallable(() -> saveImageToGallery(url))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW)),
                fragment.getChildFragmentManager(), true).subscribe(
                        result -> showSaveLocalResult(result),
                        throwable -> onSaveError(toast, item, throwable));
    }

    /**
     * Loads the bitmap from the remote URL and writes it to the gallery, returning the boolean
     * result of that write.
     */
    public static Boolean saveImageToGallery(String url) throws Exception {
        final Bitmap bitmap = BitmapUtil.loadBitmap(SocialApp.getApp(), url);
        return BitmapUtil.saveToGallery(SocialApp.getApp(), bitmap, "", "");
    }

    public static void showSaveLocalResult(Boolean result) throws Throwable {
        ToastUtil2.show(result ? R.string.social_save_local_success : R.string.social_save_local_failed);
    }

    /**
     * Example on API 30: the first attempt fails with toast true, so saveWithPermission retries
     * with toast false; if that attempt also fails, the failure toast is shown.
     */
    public final void onSaveError(boolean toast, AvatarItem item, Throwable throwable) throws Throwable {
        if (toast) {
            saveWithPermission(item);
        } else {
            ToastUtil2.show(R.string.social_save_local_failed);
        }
    }

    private void onSaveAvatarClick(View v) {
        saveAvatar();
    }

    /**
     * Sends the selected item's name and algo id to the server behind a loading dialog tied to the
     * fragment lifecycle; local avatar state changes only in finishSaveAvatar after success.
     */
    public final void saveAvatar() {
        final AvatarItem item = adapter.getItem(adapter.getSelectedPosition());
        if (item == null) {
            return;
        }

        reportEvent("avatar_set", item);
        new CallWithLoading<>(ApiClient.getUserService().setAvatar(
                new AlgoRequest(item.name, item.algoId)), fragment.getChildFragmentManager()).enqueue(fragment.getLifecycle(),
                new ResultCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(@NonNull BaseResponse response) {
                        finishSaveAvatar();
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        NetErrorUtil.showErrorRes(error, R.string.social_save_avatar_failed);
                    }
                });
    }

    /**
     * Rereads the selected item, then updates the current user and the profile cache with two
     * album records, one for the raw URL and one for the anime URL; the activity is finished with
     * RESULT_OK and the change event is posted even when the URLs are missing and only logged.
     */
    public final void finishSaveAvatar() {
        final AvatarItem item = adapter.getItem(adapter.getSelectedPosition());
        if (item == null) {
            return;
        }

        Activity activity = getHost();
        OssUrlData ossUrlData = viewModel.ossUrls.get(item.name);
        if (ossUrlData == null) {
            final String errMsg = "保存头像时，获取到的OssUrlData是 null!!!!!";
            Log.error(TAG, errMsg);
        } else {
            AlbumData rawData = new AlbumData();
            rawData.mTime = System.currentTimeMillis();
            // Both records use a fixed 100 by 100 size, the current time and an empty name.
            rawData.mWidth = 100;
            rawData.mHeight = 100;
            rawData.mName = "";
            rawData.mImageUrl = ossUrlData.getRawUrl();

            AlbumData animeData = new AlbumData();
            animeData.mTime = System.currentTimeMillis();
            animeData.mWidth = 100;
            animeData.mHeight = 100;
            animeData.mName = "";
            animeData.mImageUrl = ossUrlData.getAnimeUrl();

            CurrentUser.updateAvatars(rawData, animeData);
            ProfileLoadHelper.getInstance().updateAvatars(rawData, animeData);
        }
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        ToastUtil2.showWithIcon(com.meldenex.social.R.drawable.common_ico_complete, com.meldenex.social.R.string.social_save_avatar_success);
        EventBus.getInstance().post(new AvatarChangedEvent());
    }

    /**
     * The style parameter has the form "{algoId:name}" with the name escaped; for example algo id
     * 3 and name X give "{3:X}".
     */
    public final void reportEvent(String event, AvatarItem item) {
        EventTracker.trackPageWithParam(getHost(), event,
                "avatar_style",
                "{" + item.algoId + ":" + StringUtil.escape(item.name) + "}");
    }
}
