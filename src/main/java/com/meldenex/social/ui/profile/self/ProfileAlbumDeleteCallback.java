/*
 * Handles the server's reply to an album photo deletion started by
 * SelfProfileAlbumPresenter.deletePhoto. On success with a profile in the response, it stores that
 * profile in the shared ProfileLoadHelper and posts it to the presenter's view model. On success
 * without one, it removes the deleted entry from the current profile's photo list and posts the
 * same profile object again, so the observer redraws the grid. On failure it logs and shows the
 * delete-failed message.
 */
package com.meldenex.social.ui.profile.self;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;

public class ProfileAlbumDeleteCallback extends ResultCallback<ProfileUserResponse> {

    /**
     * Supplies albumViewModel, whose profile LiveData is updated on success.
     */
    public final SelfProfileAlbumPresenter presenter;
    /**
     * The deleted entry, needed only when the response carries no profile and the list must be
     * edited locally.
     */
    public final AlbumData album;

    public ProfileAlbumDeleteCallback(SelfProfileAlbumPresenter presenter, AlbumData album) {
        this.presenter = presenter;
        this.album = album;
    }

    @Override
    public void onError(@NonNull Throwable t) {
        Log.errorWithCrashLog(SelfProfileAlbumPresenter.TAG, "deleteAlbum failed", t);
        NetErrorUtil.showErrorRes(t, R.string.social_delete_album_failed);
    }

    @Override
    public void onSuccess(@NonNull ProfileUserResponse response) {
        Log.verbose(SelfProfileAlbumPresenter.TAG, "deleteAlbum success");

        if (response.getData() != null) {
            ProfileLoadHelper.getInstance().setData(response.getData());
            presenter.albumViewModel.getProfileLiveData().postValue(response.getData());
        } else {
            // With no album or photo list there is nothing to remove, so the view is left as it
            // is.
            UserProfile userProfile = presenter.albumViewModel.getProfileLiveData().getValue();
            if (userProfile == null || userProfile.mAlbum == null || userProfile.mAlbum.mPhotos == null) {
                return;
            }
            // List.remove(Object) drops the first entry equal to album; reposting the same
            // instance still notifies observers.
            userProfile.mAlbum.mPhotos.remove(album);
            presenter.albumViewModel.getProfileLiveData().postValue(userProfile);
        }
    }
}
