/*
 * Preloads profile and config data shortly after app start and drops the cached profile on logout.
 * AppEvent is handled on the computation scheduler and posts two idle-time delayed tasks. The
 * profile preload is posted with delay 3000 and only for a logged-in user; the config preload
 * follows with delay 5000, so the profile is requested first. The logout handler has no observeOn
 * and runs on whichever thread emits the event.
 */
package app.startup;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;

import app.common.AppEvent;
import app.common.LogoutEvent;
import app.common.EventBus;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class ConfigJob implements InitJob {
    public static final String TAG = "ConfigJob";

    @SuppressLint("CheckResult")
    @Override
    public void init(@NonNull Context context) {
        EventBus.getInstance().observeOfType(AppEvent.class)
                .observeOn(Schedulers.computation())
                .subscribe(this::onAppStart);

        EventBus.getInstance().observeOfType(LogoutEvent.class)
                .subscribe(ConfigJob::onLogout);
    }

    public final void onAppStart(AppEvent event) throws Throwable {
        Log.verbose(TAG, "app start");
        scheduleProfilePreload();
        scheduleConfigPreload();
    }

    private static void onLogout(LogoutEvent event) throws Throwable {
        Log.verbose(TAG, "logout clear CurrentProfile");
        // Passing null discards the profile held for the user who just logged out.
        ProfileLoadHelper.getInstance().setData(null);
    }

    public final void scheduleProfilePreload() {
        // Skipped when nobody is logged in, since there is no profile to load; configs are still
        // preloaded either way.
        if (CurrentUser.isLoggedIn()) {
            MainThreadPoster.postDelayedWhenIdle(ConfigJob::preloadProfile, 3000);
        }
    }

    public static void preloadProfile() {
        ProfileLoadHelper.getInstance().preload();
        Log.verbose(TAG, "Profile preload");
    }

    public final void scheduleConfigPreload() {
        MainThreadPoster.postDelayedWhenIdle(ConfigJob::preloadConfigs, 5000);
    }

    public static void preloadConfigs() {
        Log.verbose(TAG, "Configs preload");
        ConfigsLoadHelper.getInstance().preload();
    }
}
