/*
 * Holds two sticky LiveData streams, one of MomentData and one of String. Each is exposed both as
 * a public final field and through a non-null getter.
 */
package com.meldenex.social.ui.moment.tab;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import app.common.StickyLiveData;

import com.meldenex.social.net.model.response.MomentData;

public class MomentViewModel extends ViewModel {
  public final StickyLiveData<MomentData> momentLiveData = new StickyLiveData<>();
  public final StickyLiveData<String> stringLiveData = new StickyLiveData<>();

  @NonNull
  public StickyLiveData<MomentData> getMomentLiveData() {
    return momentLiveData;
  }

  @NonNull
  public StickyLiveData<String> getStringLiveData() {
    return stringLiveData;
  }
}
