/*
 * Drives the album grid on the user's own profile: a three-column RecyclerView with drag
 * reordering, a tap on the first cell to edit the avatar, a tap on an empty cell to pick and
 * upload a photo, and a confirm dialog before deleting. The profile shown lives in an
 * activity-scoped RecommendProfileViewModel. Upload, delete and reload results all post a profile
 * into its LiveData, and the observer rebuilds the adapter list through updateView. setRootView
 * calls updateView, which reads albumViewModel, so onCreate has to run first. saveOrder sends the
 * new order after each drag ends.
 */
package com.meldenex.social.ui.profile.self;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.util.IOUtils;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.PhotoGroup;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.FileNameRequest;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.avatar.AvatarTakeActivity;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.FileUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.base2.ItemListener;
import app.base2.ItemListenerHelper;
import app.common.AvatarChangedEvent;
import app.common.EventBus;
import app.viewmodel.RecommendProfileViewModel;
import animation.NoChangeItemAnimator;

public class SelfProfileAlbumPresenter extends BasePresenter {

    /**
     * Also used by ProfileAlbumDeleteCallback, so both classes log under one tag.
     */
    public static final String TAG = "SelfProfileAlbum";

    /**
     * Created in setRootView; its items are the profile photos, possibly led by a null placeholder
     * (see updateView).
     */
    public SelfProfileAlbumAdapter albumAdapter;

    public ViewGroup albumGroup;
    public View placeholderView;
    public RecyclerView photoRecyclerView;
    public TextView countView;

    /**
     * Scoped to the activity, so other fragments of the same activity share this profile.
     */
    public RecommendProfileViewModel albumViewModel;


    public SelfProfileAlbumPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Only logs a successful result. Any refresh after an avatar change comes from onAvatarChanged
     * when an AvatarChangedEvent arrives.
     */
    public static void onAvatarResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Log.verbose(TAG, "设置头像成功");
        }
    }

    /**
     * The posted value is ignored; updateView reads the LiveData again.
     */
    private void onDataChanged(UserProfile userProfile) {
        updateView();
    }

    private void onEditAlbumClick(View view) {
        trackAlbumClick();
    }

    private void updateView() {
        Log.verbose(TAG, "updateView");
        // albumGroup is only set in setRootView, so a LiveData change that arrives before the
        // views exist is skipped.
        if (albumGroup == null) {
            return;
        }

        UserProfile userProfile = albumViewModel.getProfileLiveData().getValue();

        if (userProfile != null && userProfile.mAlbum != null && userProfile.mAlbum.mPhotos != null) {
            // Walks backwards so that removing index i does not shift entries still to be visited;
            // for [a, null, null], index 2 and then index 1 are removed. This changes the list
            // held by the LiveData in place.
            for (int i = userProfile.mAlbum.mPhotos.size() - 1; i >= 0; i--) {
                AlbumData albumData = userProfile.mAlbum.mPhotos.get(i);
                if (albumData == null) {
                    userProfile.mAlbum.mPhotos.remove(i);
                }
            }
        }

        if (userProfile != null && userProfile.mAlbum != null && userProfile.mAlbum.mPhotos != null && !userProfile.mAlbum.mPhotos.isEmpty()) {
            List<AlbumData> list = new ArrayList<>();
            // Without an anime avatar a null slot is put first, so photos [p1, p2] become [null,
            // p1, p2]. Position 0 then opens the avatar editor, and saveOrder strips this leading
            // null before saving.
            if (userProfile.mAnimeAvatar == null) {
                list.add(null);
            }
            list.addAll(userProfile.mAlbum.mPhotos);
            albumAdapter.setData(list);
        } else {
            Log.verbose(TAG, "no data");
            albumAdapter.setData(null);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);

        photoRecyclerView = rootView.findViewById(R.id.album_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getHost(), 3);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoRecyclerView.setItemAnimator(new NoChangeItemAnimator());


        albumAdapter = new SelfProfileAlbumAdapter(this);

        photoRecyclerView.setAdapter(albumAdapter);
        // Drags in all four directions reorder the grid, and saveOrder runs once per finished drag
        // rather than on every move.
        ImageDragCallback imageDragCallback = new ImageDragCallback(albumAdapter, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                new ImageDragCallback.DragEndListener() {
                    @Override
                    public void onDragEnd() {
                        saveOrder();
                    }
                });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(imageDragCallback);
        itemTouchHelper.attachToRecyclerView(photoRecyclerView);

        // If the activity has a SwipeLayout, the grid is registered as excluded from it, so drags
        // inside the grid are kept apart from that layout's swipe.
        SwipeLayout swipeLayout = fragment.requireActivity().findViewById(R.id.swipe);
        if (swipeLayout != null) {
            swipeLayout.addExcludedView(photoRecyclerView);
        }

        albumGroup = rootView.findViewById(R.id.album_group);
        // Debounced against repeated taps; the handler only records an analytics event.
        ClickUtils.setDebouncedClickListener(rootView.findViewById(R.id.edit_album_group), this::onEditAlbumClick);

        albumAdapter.setItemListener(new ItemListener<AlbumData>() {
            @Override
            public boolean onItemLongClick(View itemView, int i, AlbumData data) {
                return ItemListenerHelper.defaultLongClick(this, itemView, i, data);
            }

            @Override
            public void onItemClick(View itemView, int i, AlbumData data) {
                // Position 0 always opens the avatar editor. Any other null cell opens the picker
                // with an empty caption, and taps on real photos do nothing.
                if (i == 0) {
                    launchAvatarEditor();
                } else if (data == null) {
                    launchPhotoPicker("");
                }
            }
        });

        // First render from whatever the shared LiveData already holds.
        updateView();

        // Lives until the fragment's view is destroyed; each avatar change, delivered on the main
        // thread, triggers a silent profile reload.
        EventBus.getInstance().observeOfType(AvatarChangedEvent.class)
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAvatarChanged)
        ;
    }

    private void trackAlbumClick() {
        if (getHost() == null) {
            return;
        }
        EventTracker.trackPage(getHost(), "album_click");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The activity is the ViewModel owner, so the same instance is returned to every fragment
        // of that activity.
        albumViewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
        // Observation follows the fragment's lifecycle, so updates stop once it is destroyed.
        albumViewModel.getProfileLiveData().observe(fragment, this::onDataChanged);
    }

    private void launchAvatarEditor() {
        UserProfile userProfile = albumViewModel.getProfileLiveData().getValue();
        // requireActivity throws if the fragment is detached, and the cast assumes the host is a
        // BaseActivity.
        BaseActivity host = (BaseActivity) fragment.requireActivity();
        if (userProfile == null) {
            return;
        }
        Intent intent = new Intent(host, AvatarTakeActivity.class);
        // Passes the current raw avatar URL to the editor when one exists.
        if (userProfile.mRawAvatar != null) {
            intent.putExtra("AVATAR_URL", userProfile.mRawAvatar.mImageUrl);
        }
        host.startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> onAvatarResult(requestCode, resultCode, data));
    }

    /**
     * cap is sent as the photo's text description in the upload.
     */
    private void launchPhotoPicker(String cap) {
        Log.verbose(TAG, "uploadAlbum clicked");
        BaseActivity host = getHost();
        if (host == null) {
            return;
        }
        EventTracker.trackPage(getHost(), "upload_photo");
        final Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        host.startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> {
            onPickResult(cap, requestCode, resultCode, data);
        });
    }

    public final void onPickResult(String cap, int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one that returns no content URI, ends here without uploading.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            Log.verbose(TAG, "pick image result failed resultCode：" + resultCode);
            return;
        }

        Log.verbose(TAG, "pick image result ok");
        // Runs the upload later through the view's message queue instead of inside the
        // activity-result callback.
        rootView.post(() -> onImagePicked(cap, data));
    }

    public final void onImagePicked(final String cap, Intent data) {
        uploadAlbumPhoto(cap, data.getData());
    }

    /**
     * Decodes the picked image, reads its rotation, scales it with BitmapUtil.scaleBitmap and
     * writes it with that rotation to a cache file. The cache file is uploaded if it exists;
     * otherwise the original URI is uploaded. The server's reply then either posts the returned
     * profile or reloads it.
     */
    private void uploadAlbumPhoto(final String cap, @NonNull Uri imageUri) {
        try {
            Log.verbose(TAG, "do upload");
            final long start = System.currentTimeMillis();

            Uri uploadedUri = null;
            InputStream inputStream = null;

            try {
                inputStream = SocialApp.a().getContentResolver().openInputStream(imageUri);
                final Bitmap oddBitmap = BitmapFactory.decodeStream(inputStream);
                final int rotation = BitmapUtil.getRotationFromUri(imageUri);
                Log.verbose(TAG, "读取旋转角度成功 rotation:" + rotation);
                // The cache name is fixed, so each upload overwrites the last. Deleting it first
                // means the exists() check below only sees a file written by this attempt.
                final File file = new File(SocialApp.a().getCacheDir(), "upload-album-cache.jpg");
                final boolean deleteResult = file.delete();
                Log.verbose(TAG, "deleteResult " + deleteResult);
                final Bitmap scaledBitmap = BitmapUtil.scaleBitmap(oddBitmap, 1980);
                BitmapUtil.saveToFile(scaledBitmap, file.getAbsolutePath(), 85, rotation);
                if (file.exists()) {
                    uploadedUri = Uri.fromFile(file);
                }
            } catch (Exception e) {
                // Any decode, scale or write failure is only logged. uploadedUri stays null and
                // the original image is sent instead.
                Log.errorWithCrashLog(TAG, "缩放图片失败", e);
            } finally {
                // Closes the stream on both the success and the failure path.
                IOUtils.close(inputStream);
            }


            Log.error(TAG, "scale cost " + (System.currentTimeMillis() - start));

            MultipartBody.Part body = FileUtil.toMultipartPart(SocialApp.a(), uploadedUri == null ? imageUri : uploadedUri);
            // A null caption becomes an empty text/plain part rather than being left out.
            RequestBody description = RequestBody.create(MediaType.parse("text/plain"), StringUtil.nullToEmpty(cap));
            Call<ProfileUserResponse> call = ApiClient.getSocialService().uploadAlbumPhoto(body, description);
            // Shows a loading indicator through the child fragment manager while the call runs;
            // the call is tied to the fragment lifecycle.
            new CallWithLoading<>(call, fragment.getChildFragmentManager()).enqueue(fragment.getLifecycle(), new ResultCallback<ProfileUserResponse>() {
                @Override
                public void onError(@NonNull Throwable t) {
                    Log.errorWithCrashLog(TAG, "upload failed", t);

                    NetErrorUtil.reportError(t, SocialApp.a().getString(R.string.social_upload_pic_failed));
                }

                @Override
                public void onSuccess(@NonNull ProfileUserResponse response) {
                    Log.verbose(TAG, "upload success");
                    ToastUtil2.showToast(R.string.social_upload_pic_success);
                    // When the server returns the updated profile it is posted directly; otherwise
                    // the full profile is fetched again.
                    if (response.getData() != null) {
                        albumViewModel.getProfileLiveData().postValue(response.getData());
                    } else {
                        reloadProfile();
                    }
                }
            });
        } catch (IOException e) {
            // Reached when an IOException is thrown outside the scaling step while preparing the
            // upload; it reports the same message as a failed request.
            Log.errorWithCrashLog(TAG, "upload failed", e);

            NetErrorUtil.reportError(e, SocialApp.a().getString(R.string.social_upload_pic_failed));
        }
    }

    public void confirmDeletePhoto(final int i, final AlbumData data) {
        Log.verbose(TAG, "deleteAlbum");
        final BaseActivity host = getHost();
        if (host == null || data == null) {
            return;
        }

        // Index 0 is the avatar or placeholder cell, so it is never offered for deletion.
        if (i == 0) {
            return;
        }

        DialogUtil.showConfirmDialog(host,
                R.string.social_delete_photo,
                R.string.social_delete_photo_subtitle,
                R.string.social_cancel,
                R.string.social_confirm_ok,
                null,
                () -> deletePhoto(data));
    }


    /**
     * The server identifies the photo by mName, with null sent as an empty string.
     * ProfileAlbumDeleteCallback applies the result.
     */
    public final void deletePhoto(final AlbumData data) {
        final Call<ProfileUserResponse> call = ApiClient.getSocialService().deleteAlbumPhoto(new FileNameRequest(
                StringUtil.nullToEmpty(data.mName)));
        new CallWithLoading<>(call, fragment.getChildFragmentManager(), true)
                .enqueue(fragment.getLifecycle(), new ProfileAlbumDeleteCallback(this, data));
    }

    public final void onAvatarChanged(AvatarChangedEvent event) throws Throwable {
        reloadProfile();
    }

    /**
     * Copies the adapter order, drops a leading null placeholder and writes the list into the
     * profile's album in place, without posting to LiveData. It then sends that order built from
     * the profile. The request is bound to the fragment's stop; success only logs, and a failure
     * shows an error without restoring the previous order.
     */
    public final void saveOrder() {
        Log.verbose(TAG, "saveOrder");
        BaseActivity host = getHost();
        UserProfile profile = this.albumViewModel.getProfileLiveData().getValue();
        if (host == null || profile == null) {
            return;
        }

        final List<AlbumData> photoList = new ArrayList<>(albumAdapter.getItems());
        if (!photoList.isEmpty() && photoList.get(0) == null) {
            photoList.remove(0);
        }
        // Afterwards mAlbum is non-null, so the assignment below always runs.
        ensureAlbumInitialized(profile);
        if (profile.mAlbum != null) {
            profile.mAlbum.mPhotos = photoList;
        }
        Call<BaseResponse> call = ApiClient.getSocialService().updateAlbumOrder(new AlbumOrderData(profile));
        fragment.bindToStop(call);
        call.enqueue(new ResultCallback<BaseResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog(TAG, "saveOrder failed", t);
                NetErrorUtil.showErrorRes(t, R.string.social_request_failed);
            }

            @Override
            public void onSuccess(@NonNull BaseResponse response) {
                Log.verbose(TAG, "saveOrder success");
            }
        });
    }

    public final void reloadProfile() {
        Log.verbose(TAG, "updateAvatar, load CurrentProfile silent");
        // Silent reload used after avatar changes and after uploads that return no profile. A
        // result is posted to the shared LiveData, and a failure is only logged.
        ProfileLoadHelper.getInstance().loadSilent(false, true, fragment.getLifecycle(), new DataLoadHelper.LoadCallback<UserProfile>() {
            @Override
            public void onCancel() {
                LoadCallbackUtils.attach(this);
            }

            @Override
            public void onSuccess(@NonNull UserProfile data, boolean isCache) {
                Log.verbose(TAG, "updateAvatar, load CurrentProfile silent success.");
                albumViewModel.getProfileLiveData().postValue(data);
            }

            @Override
            public void onFailure(@NonNull Throwable e) {
                Log.errorWithCrashLog(TAG, "updateAvatar, load CurrentProfile silent err.", e);
            }
        });
    }

    /**
     * Creates a missing album with mPhotoRight set to true and an empty photo list. Existing album
     * fields are left unchanged.
     */
    public final void ensureAlbumInitialized(@NonNull UserProfile profile) {
        if (profile.mAlbum == null) {
            profile.mAlbum = new PhotoGroup();
            profile.mAlbum.mPhotoRight = true;
        }

        if (profile.mAlbum.mPhotos == null) {
            profile.mAlbum.mPhotos = new ArrayList<>();
        }
    }
}
