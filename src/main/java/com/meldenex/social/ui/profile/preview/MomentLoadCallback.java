/*
 * Receives the result of the profile reload that PreviewMomentPresenter starts after the moment
 * page returns OK. On success it pushes the new UserProfile into the presenter's shared profile
 * LiveData, so every observing preview presenter can compare it with its snapshot and rebind.
 */
package com.meldenex.social.ui.profile.preview;

import androidx.annotation.NonNull;

import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.Log;

public class MomentLoadCallback implements DataLoadHelper.LoadCallback<UserProfile> {
    public final PreviewMomentPresenter presenter;

    public MomentLoadCallback(PreviewMomentPresenter presenter2) {
        this.presenter = presenter2;
    }

    @Override
    public void onCancel() {
        LoadCallbackUtils.attach(this);
    }

    @Override
    public void onFailure(@NonNull Throwable t) {
        // Only logs; the live data keeps its previous profile.
        Log.e(PreviewMomentPresenter.getFailureLogTag(this.presenter), "刷新ProfileUserInfo数据失败");
    }

    @Override
    public void onSuccess(@NonNull UserProfile data, boolean isCache) {
        Log.r(PreviewMomentPresenter.getSuccessLogTag(this.presenter), "刷新ProfileUserInfo数据成功");
        PreviewMomentPresenter.getViewModel(this.presenter).getProfileLiveData().postValue(data);
    }
}
