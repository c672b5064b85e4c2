/*
 * Delivers the profile reload started by PreviewTalriVanPresenter. A successful result, cached or
 * not, is posted to the presenter's profile LiveData, where the TalriVan observer compares score
 * and questions before rebinding. Failures are ignored, and a cancellation hands this callback to
 * LoadCallbackUtils.attach.
 */
package com.meldenex.social.ui.profile.preview;

import androidx.annotation.NonNull;

import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.model.UserProfile;

public class TalriVanLoadCallback implements DataLoadHelper.LoadCallback<UserProfile> {
    public final PreviewTalriVanPresenter presenter;

    public TalriVanLoadCallback(PreviewTalriVanPresenter presenter2) {
        this.presenter = presenter2;
    }

    @Override
    public void onCancel() {
        LoadCallbackUtils.attach(this);
    }

    @Override
    public void onFailure(@NonNull Throwable t) {
    }

    @Override
    public void onSuccess(@NonNull UserProfile data, boolean isCache) {
        PreviewTalriVanPresenter.getViewModel(this.presenter).getProfileLiveData().postValue(data);
    }
}
