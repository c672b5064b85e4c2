/*
 * Keeps the ids of low-priority chat users in a static list that is refreshed from the server on
 * login and cleared on logout. observeEvents starts this: it fetches at once if a user is already
 * logged in, and it subscribes to login and logout events on the main thread. A fetch caches the
 * raw response in user preferences. Only when the resulting id list differs from the held one does
 * it swap the list and post a BusEvent so listeners can refresh.
 */
package com.meldenex.social.im;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.IMLowPriorityUserResponse;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;

import app.common.BusEvent;
import app.common.EventBus;
import app.common.LoginEvent;
import app.common.LogoutEvent;
import app.privacy.PreferenceUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public final class LowPriorityUserHelper {

    public static final String TAG = "IMLowPriorityUserHelper";

    /**
     * Starts as an empty list, not null, so loadLowPriorityUserIds reads preferences only after
     * the field has been set to null.
     */
    public static List<String> lowPriorityUserIds = new ArrayList<>();

    public static List<String> getLowPriorityUserIds() {
        return lowPriorityUserIds;
    }

    public static void setLowPriorityUserIds(List<String> lowPriorityUserIds) {
        LowPriorityUserHelper.lowPriorityUserIds = lowPriorityUserIds;
    }

    @SuppressLint("CheckResult")
    public static void observeEvents() {
        if (CurrentUser.isLoggedIn()) {
            fetchLowPriorityUsers();
        }
        EventBus.getInstance()
                .observeOfType(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    onLoginEvent(event);
                });
        EventBus.getInstance()
                .observeOfType(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    onLogoutEvent(event);
                });
    }

    // Falls back to the ids cached in preferences when no list is held
    public static List<String> loadLowPriorityUserIds() {
        if (lowPriorityUserIds == null) {
            IMLowPriorityUserResponse.IMLowPriorityUserData data = PreferenceUtil.getUserParcelable("KEY_IM_LOW_PRIORITY_USERS", IMLowPriorityUserResponse.IMLowPriorityUserData.class);
            // Each cached Long id becomes its decimal string, so 1001 becomes "1001". With no
            // cached data an empty list is stored, so the preference is not read again.
            List<String> userIds = new ArrayList<>();
            if (data != null) {
                for (Long id : data.mUserIds) {
                    userIds.add(String.valueOf(id));
                }
            }
            lowPriorityUserIds = userIds;
        }
        return lowPriorityUserIds;
    }

    public static void onLoginEvent(LoginEvent event) throws Throwable {
        fetchLowPriorityUsers();
    }

    public static void onLogoutEvent(LogoutEvent event) throws Throwable {
        // Only the in-memory list is reset. No BusEvent is posted and the cached preference is not
        // touched here.
        lowPriorityUserIds = new ArrayList<>();
    }

    public static void fetchLowPriorityUsers() {
        ApiClient.getUserService().getLowPriorityUsers().enqueue(new ResultCallback<IMLowPriorityUserResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                // On failure the held list is left unchanged.
                Log.errorWithCrashLog(TAG, "get low priority users failed", e);
            }

            @Override
            public void onSuccess(@NonNull IMLowPriorityUserResponse response) {
                Log.verbose(TAG, "get low priority users ok");
                List<String> userIds = new ArrayList<>();
                // Null data leaves the cache as it was and yields an empty list, which still
                // replaces a non-empty held list.
                if (response.getData() != null) {
                    for (Long id : response.getData().mUserIds) {
                        userIds.add(String.valueOf(id));
                    }
                    PreferenceUtil.putUserParcelable("KEY_IM_LOW_PRIORITY_USERS", response.getData());
                }
                // Listeners are notified only when the list actually changes; an identical
                // response posts nothing.
                if (!CollectionUtils.isEqual(getLowPriorityUserIds(), userIds)) {
                    setLowPriorityUserIds(userIds);
                    EventBus.getInstance().post(new BusEvent());
                }
            }
        });
    }
}
