/*
 * Drives the user's own album list inside a fragment. It reads the profile from an activity-scoped
 * ViewModel, shows the avatar slot followed by album photos in a RecyclerView, and turns adapter
 * actions into previews, avatar changes, deletes and uploads. onCreate must run before
 * setRootView, which builds the adapter only when a profile exists. Deletes go through a confirm
 * dialog and DeleteAlbumCallback; uploads go through the system picker, doUpload's scaling and a
 * multipart request. After each successful change, submitSelectedAlbum copies up to five photos
 * into AlbumHolder and sets the host activity's result to RESULT_OK.
 */
package com.meldenex.social.ui.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.util.IOUtils;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.FileNameRequest;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.UploadAlbumResponse;
import com.meldenex.social.ui.avatar.AvatarTakeActivity;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.FileUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import album.AlbumHolder;
import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

public class SelfAlbumPresenter extends BasePresenter {
    public static final String TAG = "SelfAlbumPresenter";

    /**
     * Obtained with the activity as scope, so the profile it holds is the same object other
     * screens of that activity see; set in onCreate and read first by setRootView.
     */
    public RecommendProfileViewModel viewModel;
    /**
     * refreshAdapter, submitSelectedAlbum and both network callbacks use this directly, so they
     * rely on setRootView having built it.
     */
    public SelfAlbumAdapter adapter;

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    }

    public SelfAlbumPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);

        UserProfile profile = viewModel.getProfileLiveData().getValue();
        // With no profile the list is never built and adapter stays null.
        if (profile == null) {
            return;
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.album_recycler_view);
        // The listener forwards each adapter action through the static invoke helpers to the
        // matching private or final method of this presenter.
        recyclerView.setAdapter(
            adapter =
                new SelfAlbumAdapter(
                    profile,
                    new SelfAlbumAdapter.SelfAlbumActionListener() {
                        @Override
                        public void onItemClick(@NonNull AlbumData data, int position) {
                            invokePreviewPhoto(SelfAlbumPresenter.this, data, position);
                        }

                        @Override
                        public void onAvatarClick() {
                            final Map<String, Object> params = new HashMap<>();
                            // Tracks the click with the profile's id before opening the anime
                            // avatar preview.
                            params.put("avatar_user_id", profile.mId);
                            EventTracker.trackPageWithParams(getHost(), "avatar_click", params);
                            invokeAnimeAvatarPreview(SelfAlbumPresenter.this);
                        }

                        @Override
                        public void onHintClick(String albumName) {
                            invokeUploadAlbum(SelfAlbumPresenter.this, albumName);
                        }

                        @Override
                        public void onAvatarPick(@NonNull AlbumData data, int position) {
                            EventTracker.trackPage(getHost(), "change_avatar_click");
                            invokeChangeAvatar(SelfAlbumPresenter.this, data, position);
                        }

                        @Override
                        public void onDeleteClick(@NonNull AlbumData data, int position) {
                            invokeDeleteAlbum(SelfAlbumPresenter.this, data, position);
                        }
                    }));
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        adapter.setData(buildAlbumList());
    }

    @NonNull
    private List<AlbumData> buildAlbumList() {
        final UserProfile profile = viewModel.getProfileLiveData().getValue();
        List<AlbumData> albums = new ArrayList<>();
        if (profile != null && !profile.mIsDefaultAvatar
            && profile.mRawAvatar != null
            && !TextUtils.isEmpty(profile.mRawAvatar.mImageUrl)) {
            albums.add(profile.mRawAvatar);
        } else {
            final AlbumData item = new AlbumData();
            item.mWidth = 1;
            item.mHeight = 1;
            albums.add(item);
        }
        if (profile != null && profile.mAlbum != null && CollectionUtils.isNotEmpty(profile.mAlbum.mPhotos)) {
            albums.addAll(profile.mAlbum.mPhotos);
        }
        return albums;
    }

    /**
     * Static accessors used by DeleteAlbumCallback and the upload callback to reach the adapter
     * and the ViewModel.
     */
    public static SelfAlbumAdapter getAdapter(SelfAlbumPresenter thiz) {
        return thiz.adapter;
    }

    public static RecommendProfileViewModel getViewModel(SelfAlbumPresenter thiz) {
        return thiz.viewModel;
    }

    public static void invokeAnimeAvatarPreview(SelfAlbumPresenter thiz) {
        thiz.previewAnimeAvatar();
    }

    public static void invokePreviewPhoto(SelfAlbumPresenter thiz, AlbumData albumData,
                                          int position) {
        thiz.previewPhoto(albumData, position);
    }

    public static void invokeUploadAlbum(SelfAlbumPresenter thiz, String albumName) {
        thiz.uploadAlbum(albumName);
    }

    /**
     * Does nothing when there is no anime avatar URL or the fragment has no host activity.
     */
    private void previewAnimeAvatar() {
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        if (profile == null || profile.mAnimeAvatar == null || TextUtils.isEmpty(
            profile.mAnimeAvatar.mImageUrl)) {
            return;
        }
        final BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        ImagePreviewActivity.startAiPreview(activity, profile.mAnimeAvatar);
    }

    /**
     * position is only logged; the single-image preview receives just the item.
     */
    private void previewPhoto(@NonNull AlbumData item, int position) {
        Log.verbose(TAG, "previewPhoto position:" + position);
        final BaseActivity activity = getHost();
        if (activity != null) {
            ImagePreviewActivity.startPreview(activity, item);
        }
    }

    public static void invokeChangeAvatar(SelfAlbumPresenter thiz, AlbumData data, int position) {
        thiz.changeAvatar(data, position);
    }

    public static void invokeDeleteAlbum(SelfAlbumPresenter thiz, AlbumData data, int position) {
        thiz.deleteAlbum(data, position);
    }

    /**
     * Opens the avatar screen with the current URL. requireActivity throws when the fragment is
     * detached, unlike the getHost checks used elsewhere.
     */
    public final void changeAvatar(@NonNull AlbumData data, int position) {
        Log.verbose(TAG, "changeAvatar position:" + position);
        final BaseActivity activity = (BaseActivity) fragment.requireActivity();
        Intent intent = new Intent(activity, AvatarTakeActivity.class);
        intent.putExtra("AVATAR_URL", data.mImageUrl);
        activity.startActivityForResultWithCallback(intent, this::onAvatarPicked);
    }

    /**
     * The new anime and raw avatars are copied from CurrentUser into the profile object held by
     * the LiveData, changing it in place. The selection is then republished, and the avatar row is
     * refreshed on a later main-thread turn through rootView.post.
     */
    public final void onAvatarPicked(int resultCode, int requestCode, Intent data) {
        if (Activity.RESULT_OK == requestCode) {
            Log.verbose(TAG, "设置头像成功");
            final UserProfile profile = viewModel.getProfileLiveData().getValue();
            final UserInfo user = CurrentUser.getUser();
            if (profile != null && user != null) {
                profile.mAnimeAvatar = user.getAnimeAvatar();
                profile.mRawAvatar = user.getRawAvatar();
            }
            invokeSubmitAlbum(SelfAlbumPresenter.this);
            rootView.post(this::refreshAdapter);
        }
    }

    public final void refreshAdapter() {
        adapter.refreshAvatar();
    }

    /**
     * Only asks for confirmation; the delete request is sent from the confirm action alone.
     */
    public final void deleteAlbum(@NonNull AlbumData data, int position) {
        Log.verbose(TAG, "deleteAlbum");
        final BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        DialogUtil.showConfirmDialog(
            activity,
            R.string.social_delete_photo,
            R.string.social_delete_photo_subtitle,
            R.string.social_cancel,
            R.string.social_confirm_ok,
            null,
            () -> deleteAlbumRequest(data, position));
    }

    /**
     * The server identifies the photo by its name, sent as an empty string when null, while a
     * loading dialog shows on the child fragment manager. The position captured here is the row
     * that DeleteAlbumCallback removes on success.
     */
    public final void deleteAlbumRequest(AlbumData data, int position) {
        new CallWithLoading<>(
            ApiClient.getService().deleteAlbum(new FileNameRequest(StringUtil.nullToEmpty(data.mName))),
            fragment.getChildFragmentManager(), true)
            .enqueue(fragment.getLifecycle(), new DeleteAlbumCallback(this, position));
    }

    /**
     * Logs an upload_photo event with the album name as photo_type, then opens the system image
     * picker; the result returns through onImagePicked with the same name.
     */
    public final void uploadAlbum(String albumName) {
        Log.verbose(TAG, "uploadAlbum clicked");
        final BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        EventTracker.trackPageWithParam(getHost(), "upload_photo", "photo_type", albumName);

        Intent pickImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResultWithCallback(pickImage,
            (resultCode, requestCode, data) -> onImagePicked(albumName, resultCode, requestCode,
                data));
    }

    /**
     * Proceeds only on an OK result carrying a Uri. The upload is posted to the root view, so it
     * runs on the main thread after this callback returns, which means the decoding in doUpload
     * also runs there.
     */
    public final void onImagePicked(String albumName, int resultCode, int requestCode, Intent data) {
        if (Activity.RESULT_OK == requestCode && data != null && data.getData() != null) {
            Log.verbose(TAG, "pick image result ok");
            rootView.post(() -> uploadPickedImage(albumName, data));
        } else {
            Log.verbose(TAG, "pick image result failed resultCode：" + requestCode);
        }
    }

    public final void uploadPickedImage(String albumName, Intent data) {
        doUpload(albumName, data.getData());
    }

    public static void invokeSubmitAlbum(SelfAlbumPresenter thiz) {
        thiz.submitSelectedAlbum();
    }

    /**
     * The intent carries no extras; the chosen photos travel through AlbumHolder.
     */
    public final void submitSelectedAlbum() {
        final Activity activity = getHost();
        if (activity == null) {
            return;
        }

        final Intent intent = new Intent();
        // Copies the adapter list so the trimming below leaves the adapter untouched. For example,
        // a placeholder plus six photos drops the placeholder, which has no URL, and keeps the
        // first five photos. A first item that has a URL but no local Uri is dropped as well.
        List<AlbumData> subtableAlbums = new ArrayList<>(adapter.getItems());
        // 首项无有效图片时移除，最多保留 5 张
        if (!subtableAlbums.isEmpty() && (subtableAlbums.get(0) == null || TextUtils.isEmpty(
            subtableAlbums.get(0).mImageUrl) || subtableAlbums.get(0).mLocalUri == null)) {
            subtableAlbums.remove(0);
        }
        if (subtableAlbums.size() > 5) {
            subtableAlbums = subtableAlbums.subList(0, 5);
        }
        AlbumHolder.instance.setAlbums(subtableAlbums);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Scales the picked image into one reused cache file and uploads it as a multipart part, with
     * the album name as a text part. The cache file is deleted before saving so that the exists
     * check reflects this save and not an earlier upload.
     */
    public final void doUpload(String albumName, @NonNull Uri uri) {
        try {
            Log.verbose(TAG, "do upload");
            long t1 = System.currentTimeMillis();

            InputStream is = null;
            Uri scaledUri = null;
            try {
                final ContentResolver resolver = SocialApp.getInstance().getContentResolver();
                is = resolver.openInputStream(uri);
                final Bitmap bitmap = BitmapFactory.decodeStream(is);
                int rotation = BitmapUtil.getRotationFromUri(uri);
                Log.verbose(TAG, "读取旋转角度成功 rotation:" + rotation);

                final File file = new File(SocialApp.getInstance().getCacheDir(), "upload-album-cache.jpg");
                final boolean deleteResult = file.delete();
                Log.verbose(TAG, "deleteResult " + deleteResult);

                final Bitmap scalePic = BitmapUtil.scaleBitmap(bitmap, 1980);
                BitmapUtil.saveToFile(scalePic, file.getAbsolutePath(), 85, rotation);
                if (file.exists()) {
                    scaledUri = Uri.fromFile(file);
                }
            } catch (Exception e) {
                Log.errorWithCrashLog(TAG, "缩放图片失败", e);
            } finally {
                // Closes the picker stream whether or not scaling succeeded.
                IOUtils.close(is);
            }
            Log.error(TAG, "scale cost " + (System.currentTimeMillis() - t1));

            // Falls back to the picked Uri when decoding, scaling or saving threw, or when no
            // cache file was written.
            final MultipartBody.Part part = FileUtil.toMultipartPart(SocialApp.getInstance(),
                scaledUri != null ? scaledUri : uri);
            final RequestBody fileParam =
                RequestBody.create(okhttp3.MediaType.parse("text/plain"), StringUtil.nullToEmpty(albumName));
            CallWithLoading<UploadAlbumResponse> callWithLoading =
                new CallWithLoading<>(ApiClient.getService().uploadAlbum(part, fileParam),
                    fragment.getChildFragmentManager());
            callWithLoading.enqueue(fragment.getLifecycle(),
                new ResultCallback<UploadAlbumResponse>() {
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        Log.errorWithCrashLog(TAG, "upload failed", throwable);
                        NetErrorUtil.reportError(
                            throwable,
                            SocialApp.getInstance().getString(R.string.social_upload_pic_failed));
                    }

                    @Override
                    public void onSuccess(@NonNull UploadAlbumResponse uploadAlbumResponse) {
                        Log.verbose(TAG, "upload success");
                        ToastUtil2.showToastRes(R.string.social_upload_pic_success);

                        // The success toast shows even when the response carries no item, and in
                        // that case nothing is added.
                        final AlbumData item = uploadAlbumResponse.getData();
                        if (item == null) {
                            return;
                        }
                        // Keeps the picked, unscaled Uri as mLocalUri; submitSelectedAlbum drops a
                        // first item that lacks one.
                        item.mLocalUri = uri;
                        getAdapter(SelfAlbumPresenter.this).addData(item, albumName);
                        invokeSubmitAlbum(SelfAlbumPresenter.this);
                    }
                });
        } catch (IOException e) {
            // Handles an IOException thrown while building the part or the request after scaling,
            // and reports the same failure message as a failed upload.
            Log.errorWithCrashLog(TAG, "upload failed", e);
            NetErrorUtil.reportError(e, SocialApp.getInstance().getString(R.string.social_upload_pic_failed));
        }
    }
}
