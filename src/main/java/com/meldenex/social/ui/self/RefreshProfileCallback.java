/*
 * Handles the result of a profile reload that the album presenter starts when no cached album
 * photos exist. On success it posts the fresh user info to that presenter's profile LiveData. On
 * failure it only logs and leaves the shown data as it was.
 */
package com.meldenex.social.ui.self;

import androidx.annotation.NonNull;

import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.util.Log;

public class RefreshProfileCallback implements DataLoadHelper.Callback<UserInfo> {

    private final SelfProfileAlbumPresenter presenter;

    public RefreshProfileCallback(SelfProfileAlbumPresenter albumPresenter) {
        this.presenter = albumPresenter;
    }

    @Override
    public void onError(@NonNull Throwable error) {
        // 刷新数据失败，保持原样
        Log.e("SelfProfileAlbum", "刷新ProfileUserInfo数据失败");
    }

    @Override
    public void onSuccess(@NonNull UserInfo data, boolean isCache) {
        Log.info("SelfProfileAlbum", "刷新ProfileUserInfo数据成功");
        // postValue delivers on the main thread, so observers such as the album presenter's
        // onProfileChanged redraw there, whatever thread the loader calls back on.
        SelfProfileAlbumPresenter.getViewModel(presenter).getProfileData().postValue(data);
    }

}
