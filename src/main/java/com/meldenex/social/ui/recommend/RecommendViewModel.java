/*
 * Holds recommend-screen state scoped to a fragment: a status LiveData that pairs a StatusType
 * with optional RecommendData, observed by NoMorePresenter and SayHiGuidePresenter, and a sticky
 * retry event. retry() goes through StickyLiveData's clearValue; SayHiPresenter calls it after
 * opening a chat.
 */
package com.meldenex.social.ui.recommend;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.common.StickyLiveData;

import com.meldenex.social.net.model.response.RecommendData;

public class RecommendViewModel extends ViewModel {

    public final StickyLiveData<Void> retryEvent = new StickyLiveData<>();

    public final MutableLiveData<RecommendStatus> statusLiveData = new MutableLiveData<>();

    public MutableLiveData<RecommendStatus> getStatus() {
        return statusLiveData;
    }

    public LiveData<Void> getRetryEvent() {
        return retryEvent;
    }

    public void retry() {
        retryEvent.clearValue();
    }

    public enum StatusType {
        LOADING,
        NO_MORE_TYPE,
        SUCCESS,
        ERROR
    }

    /**
     * Immutable pair; data may be null, which NoMorePresenter treats as an old-style empty result.
     */
    public static class RecommendStatus {
        @NonNull
        public final StatusType status;
        @Nullable
        public final RecommendData data;

        public RecommendStatus(@NonNull StatusType status, @Nullable RecommendData data) {
            this.status = status;
            this.data = data;
        }
    }
}
