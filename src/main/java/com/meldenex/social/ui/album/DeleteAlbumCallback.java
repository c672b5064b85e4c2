/*
 * Handles the server reply to deleting one album photo for a SelfAlbumPresenter. On failure it
 * logs and shows the delete-failed message. On success it copies the returned album hints into the
 * shared profile, removes the row at the captured position, then republishes the selection through
 * invokeSubmitAlbum.
 */
package com.meldenex.social.ui.album;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;

public class DeleteAlbumCallback extends ResultCallback<ProfileUserResponse> {
    public final SelfAlbumPresenter presenter;
    /**
     * Adapter index captured when the delete was confirmed; onSuccess removes exactly this index.
     */
    public final int position;

    public DeleteAlbumCallback(SelfAlbumPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }
    @Override
    public void onError(@NonNull Throwable throwable) {
        Log.errorWithCrashLog("SelfAlbumPresenter", "deleteAlbum failed", throwable);
        NetErrorUtil.showErrorRes(throwable, R.string.social_delete_album_failed);
    }

    @Override
    public void onSuccess(@NonNull ProfileUserResponse profileUserResponse) {
        Log.verbose("SelfAlbumPresenter", "deleteAlbum success");
        UserProfile profile =
                SelfAlbumPresenter.getViewModel(presenter).getProfileLiveData().getValue();
        profile.mAlbum.mHints = profileUserResponse.getData().mAlbum.mHints;
        SelfAlbumPresenter.getAdapter(presenter).removeData(position);
        SelfAlbumPresenter.invokeSubmitAlbum(presenter);
    }
}
