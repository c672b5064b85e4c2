/*
 * Loads the device's images, and videos when requested, from MediaStore into the shared
 * PickerViewModel after asking for read permission. The first onResume requests permissions, then
 * loads on grant or finishes with a toast on denial; later resumes load only if no load has
 * started. The query runs on the io scheduler and merges two newest-first cursors into one
 * date-ordered stream. That stream is grouped into an all-items folder plus one folder per item
 * name, and the folders are posted to the view model on the main thread.
 */
package com.meldenex.social.ui.album.imagepicker.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.ObservableWithLoading;
import com.meldenex.social.ui.album.MediaType;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.ToastUtil2;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.picker.MediaFolder;
import app.picker.MediaItem;
import app.picker.PickerViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadPresenter extends BasePresenter  {

    /**
     * Set before the request is issued, so the resume that follows the permission dialog does not
     * ask again.
     */
    public boolean permissionRequested;
    /**
     * Set at the start of loadAlbums, so later resumes do not start a second load.
     */
    public boolean loadStarted;
    public PickerViewModel viewModel;

    public LoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!permissionRequested) {
            permissionRequested = true;

            // Android 13 及以上申请图片和视频读取权限，并附带 READ_EXTERNAL_STORAGE
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    } : new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };

            // On API 33 and up, READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are requested along with
            // READ_EXTERNAL_STORAGE; below that, only READ_EXTERNAL_STORAGE is requested. On
            // denial, the host is finished if it still exists, and the failure toast is shown
            // either way.
            PermissionUtil.requestPermissions(getHost(), permissions, new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    loadAlbums();
                }

                @Override
                public void onDenied() {
                    Activity activity = getHost();
                    if (activity != null) {
                        activity.finish();
                    }
                    ToastUtil2.show(R.string.social_load_album_failed);
                }
            });
        } else if (!loadStarted) {
            loadAlbums();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity())
                .get(PickerViewModel.class);
    }

    public final void loadAlbums() {
        loadStarted = true;

        // queryAlbumList runs on Schedulers.io and its result comes back on the main thread.
        // bindUntilEvent(DESTROY_VIEW) ends the stream when the fragment's view is destroyed, so a
        // late result does not reach the handlers after that.
        new ObservableWithLoading<>(Observable.fromCallable(this::queryAlbumList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW)),
                fragment.getChildFragmentManager(), true)
                .subscribe(this::onAlbumsLoaded, this::onLoadFailed);
    }

    /**
     * Once a host exists, the query returns at least the all-items folder, so this empty branch is
     * reached only when getHost was null during the query. Otherwise the first folder, the
     * all-items one, becomes the initial selection; postValue delivers both values on a later
     * main-thread pass.
     */
    public final void onAlbumsLoaded(List<MediaFolder> list) throws Throwable {
        if (list.isEmpty()) {
            Activity activity = getHost();
            if (activity != null) {
                activity.finish();
            }
            ToastUtil2.show(R.string.social_load_album_failed);
            return;
        }
        viewModel.getFolders().postValue(list);
        viewModel.getSelectedFolder().postValue(list.get(0));
    }

    /**
     * Any query error, such as getColumnIndexOrThrow throwing on a missing column, ends the same
     * way as an empty result: finish and toast.
     */
    public final void onLoadFailed(Throwable throwable) throws Throwable {
        Activity activity = getHost();
        if (activity != null) {
            activity.finish();
        }
        ToastUtil2.show(R.string.social_load_album_failed);
    }

    /**
     * Takes the media type from the launching intent's data URI: the type query parameter is
     * uppercased and matched to a MediaType constant, so type=video gives VIDEO. A missing, empty
     * or unmatched value keeps the IMAGE default, because the exception valueOf throws on an
     * unknown name is swallowed.
     */
    public final List<MediaFolder> queryAlbumList() {
        Activity activity = getHost();
        if (activity == null) {
            return new ArrayList<>();
        }

        // 获取需要加载的数据类型
        MediaType requireType = MediaType.IMAGE; // 默认只展示图片
        Intent intent = activity.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    String typeParam = uri.getQueryParameter("type");
                    if (!TextUtils.isEmpty(typeParam)) requireType = MediaType.valueOf(typeParam.toUpperCase());
                } catch (Exception ignore) {
                }
            }
        }

        return queryAlbums(requireType);
    }

    /**
     * Images are queried unless the type is VIDEO, and videos unless it is IMAGE or null, so any
     * other type queries both. Each cursor is sorted by DATE_MODIFIED descending, and a null
     * cursor counts as having no rows.
     */
    public final List<MediaFolder> queryAlbums(MediaType requireType) {
        Context c = getHost();
        if (c == null) {
            return new ArrayList<>();
        }

        // 查询图片
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] imageProjection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
        };
        // 查询视频
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] videoProjection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media._ID
        };
        Cursor imageCursor = (requireType == MediaType.VIDEO) ? null :
                c.getContentResolver().query(
                        imageUri,
                        imageProjection,
                        null,
                        null,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        Cursor videoCursor = (requireType == MediaType.IMAGE || requireType == null) ? null :
                c.getContentResolver().query(
                        videoUri,
                        videoProjection,
                        null,
                        null,
                        MediaStore.Video.Media.DATE_MODIFIED + " DESC");

        List<MediaFolder> result = new ArrayList<>();
        ArrayList<MediaItem> allMediaItems = new ArrayList<>();
        // Added first, so it is index 0 of the result and collects every item in merged order.
        result.add(new MediaFolder("全部照片", allMediaItems));

        Map<String, MediaFolder> bucketMap = new HashMap<>();

        boolean hasImageData = imageCursor != null && imageCursor.moveToFirst();
        boolean hasVideoData = videoCursor != null && videoCursor.moveToFirst();
        MediaItem nextImage = null, nextVideo = null;
        // Two-way merge of newest-first cursors: each side holds at most one pending item, the
        // newer one is emitted, and only that cursor advances, with ties going to the image. For
        // example, image dates 30 and 10 with video date 20 emit image 30, video 20, image 10. The
        // loop ends when neither side has a pending item or more rows.
        while (true) {
            if (hasImageData && nextImage == null) {
                String link = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String directory = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // A null bucket name becomes an empty string, so the item never carries a null
                // directory.
                directory = directory == null ? "" : directory;
                long lastModified = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                nextImage = new MediaItem(link, directory, lastModified);
            }
            if (hasVideoData && nextVideo == null) {
                String link = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String directory = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                directory = directory == null ? "" : directory;
                long lastModified = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                int duration = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long videoId = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                // The thumbnail URI is the video's _ID appended to the video thumbnails content
                // URI.
                Uri thumbnail = Uri.withAppendedPath(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, String.valueOf(videoId));
                nextVideo = new MediaItem(link, directory, lastModified, duration, thumbnail);
            }

            if (nextImage != null && nextVideo != null) {
                if (nextImage.getDateModified() >= nextVideo.getDateModified()) {
                    addMediaItem(result, bucketMap, allMediaItems, nextImage);
                    hasImageData = imageCursor.moveToNext();
                    nextImage = null;
                } else {
                    addMediaItem(result, bucketMap, allMediaItems, nextVideo);
                    hasVideoData = videoCursor.moveToNext();
                    nextVideo = null;
                }
            } else if (nextImage != null) {
                addMediaItem(result, bucketMap, allMediaItems, nextImage);
                hasImageData = imageCursor.moveToNext();
                nextImage = null;
            } else if (nextVideo != null) {
                addMediaItem(result, bucketMap, allMediaItems, nextVideo);
                hasVideoData = videoCursor.moveToNext();
                nextVideo = null;
            } else {
                break; // 都没有數據了
            }
        }

        if (imageCursor != null) imageCursor.close();
        if (videoCursor != null) videoCursor.close();
        return result;
    }

    /**
     * Adds the item to the all-items list and to the folder keyed by item.name, creating and
     * appending that folder the first time the name is seen. Because items arrive newest first,
     * folders after index 0 follow the order of their newest item: names A, B, A in that order
     * yield folders A then B, with A holding two items.
     */
    public final void addMediaItem(List<MediaFolder> result, Map<String, MediaFolder> directoryMap, List<MediaItem> allList, MediaItem item) {
        allList.add(item);
        String directory = item.name;
        if (directoryMap.containsKey(directory)) {
            directoryMap.get(directory).getItems().add(item);
        } else {
            MediaFolder album = new MediaFolder(directory, new ArrayList<>());
            album.getItems().add(item);
            directoryMap.put(directory, album);
            result.add(album);
        }
    }

}
