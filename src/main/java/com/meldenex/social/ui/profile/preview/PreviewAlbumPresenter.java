/*
 * Preview variant of the album section: it shows photos blurred, opens the album with editing off,
 * and caches the photo count and list last rendered so profile LiveData updates rerender only on
 * change. renderAlbum draws via the parent and then takes the snapshot; refreshIfPhotosChanged
 * compares each incoming profile with it.
 */
package com.meldenex.social.ui.profile.preview;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.meldenex.social.model.PhotoGroup;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.ui.album.AlbumActivity;
import com.meldenex.social.ui.profile.presenter.ProfileAlbumPresenter;
import com.meldenex.social.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class PreviewAlbumPresenter extends ProfileAlbumPresenter {
    public List<AlbumData> albumPhotos;
    public int photoCount;

    public PreviewAlbumPresenter(@NonNull BaseFragment hostFragment) {
        super(hostFragment);
    }

    @Override
    public boolean isBlurEnabled() {
        return true;
    }

    @Override
    public void openAlbum(BaseActivity activity, UserProfile profile) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("userId", profile.mId);
        intent.putExtra("ALLOW_EDIT", false);
        activity.startActivity(intent);
    }

    @Override
    public void renderAlbum() {
        super.renderAlbum();
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        if (!(profile == null || profile.mAlbum == null)) {
            PhotoGroup album = profile.mAlbum;
            photoCount = album.mPhotoNum;
            albumPhotos = new ArrayList();
            if (album.mPhotos != null) {
                albumPhotos.addAll(album.mPhotos);
                return;
            }
            return;
        }
        // With no profile or album, the count drops to 0 and an existing list is emptied in place
        // rather than nulled.
        photoCount = 0;
        if (albumPhotos != null) {
            albumPhotos.clear();
        }
    }

    private void refreshIfPhotosChanged(UserProfile profile) {
        PhotoGroup album = profile.mAlbum;
        // Rerenders if nothing was captured yet, the album is missing, or the count or list
        // differs; e.g. a snapshot count of 5 and an incoming mPhotoNum of 6 triggers renderAlbum
        // even when the photos are identical.
        if (albumPhotos == null || album == null || album.mPhotoNum != photoCount || !CollectionUtils.isSameList(albumPhotos, album.mPhotos)) {
            renderAlbum();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getProfileLiveData().observe(fragment, profile -> refreshIfPhotosChanged(profile));
    }
}
