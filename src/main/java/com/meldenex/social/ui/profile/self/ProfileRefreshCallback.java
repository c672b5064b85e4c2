/*
 * Receives the result of the profile reload that SelfProfileMomentPresenter starts after a moment
 * is published. On success it posts the new profile to the presenter's view model LiveData, which
 * the own-profile presenters observe in order to redraw. Failures are only logged.
 */
package com.meldenex.social.ui.profile.self;

import androidx.annotation.NonNull;

import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.Log;

public class ProfileRefreshCallback implements DataLoadHelper.LoadCallback<UserProfile> {

    public ProfileRefreshCallback(SelfProfileMomentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@NonNull UserProfile data, boolean isFromCache) {
        Log.verbose(SelfProfileMomentPresenter.getLogTag(presenter), "刷新ProfileUserInfo数据成功");
        // Uses postValue, so the update is delivered on the main thread even when the load
        // finishes on another thread.
        SelfProfileMomentPresenter.getViewModel(presenter).getProfileLiveData().postValue(data);
    }

    @Override
    public void onCancel() {
        LoadCallbackUtils.attach(this);
    }

    @Override
    public void onFailure(@NonNull Throwable error) {
        Log.e(SelfProfileMomentPresenter.getPresenterTag(presenter), "刷新ProfileUserInfo数据失败");
    }

    public final SelfProfileMomentPresenter presenter;
}
