/*
 * Base Android activity that adds shared lifecycle behaviour: full-screen system UI flags,
 * swipe-back, finishing on logout, update prompts in dev builds, and analytics page tracing around
 * the lifecycle callbacks. A back press goes first to the registered BackPressListeners, newest
 * first. It then goes to an optional double-press exit check, and last to the framework. One
 * activity result at a time can be routed to a callback, keyed by a generated request code. Logout
 * and update-download events arrive through the shared EventBus; their subscriptions end at
 * DESTROY and PAUSE respectively.
 */
package app.base2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.EventBus;
import app.common.FileHolder;
import app.common.LogoutEvent;
import app.config.AppConstants;
import app.update.AppUpdateUtil;

import com.meldenex.social.R;
import com.meldenex.social.base.ApiCallObserver;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.swipe.SwipeBackHelper;
import com.efs.sdk.launch.LaunchManager;
import com.quick.qt.analytics.autotrack.PageAutoTracker;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.umeng.pagesdk.PageManger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lifecycle.RxLifecycleActivity;

import retrofit2.Call;

public class BaseActivity extends RxLifecycleActivity implements PageAutoTracker {
    /**
     * A second back press within this many milliseconds of the toast exits when double-back exit
     * is enabled.
     */
    public static final int BACK_PRESS_INTERVAL_MS = 2500;
    /**
     * Kept newest first because addBackPressListener inserts at index 0. onBackPressed stops at
     * the first listener that returns true.
     */
    public final List<BackPressListener> backPressListeners = new LinkedList();
    /**
     * Time of the last press that showed the press-again toast. It starts at 0, so the first press
     * always shows the toast when double-back exit is on.
     */
    public long lastBackPressTime;
    /**
     * Only one callback can be pending. Starting another request overwrites both this listener and
     * pendingRequestCode.
     */
    @Nullable
    public ActivityResultListener pendingResultListener;
    public int pendingRequestCode;
    /**
     * Set to true before super.onResume and to false before super.onPause.
     */
    public boolean resumed;
    /**
     * Decor-view flags captured in onCreate before this class changes them, and restored in
     * onDestroy.
     */
    public int savedUiVisibility;
    public final String TAG = getClass().getSimpleName();
    /**
     * Attached in onCreate only when isSwipeBackEnabled returns true.
     */
    public final SwipeBackHelper swipeHelper = new SwipeBackHelper();

    /**
     * setSystemUiVisibility replaces the whole flag set, so 0 clears all flags, including the
     * layout flags set in onCreate.
     */
    public final void applyFullScreenFlags() {
        // Full-screen mode lays content behind the status bar and requests dark status-bar icons.
        if (isFullScreen()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * Runs from a decor-view post in onCreate, so the layout a subclass sets after super.onCreate
     * already exists when the button is looked up.
     */
    private void bindTitleLeftButton() {
        ClickUtils.setDebouncedClickListener(findViewById(R.id.title_left_btn), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseActivity.this.onTitleLeftClick(view);
            }
        });
    }

    private void onTitleLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Duplicates are ignored. New listeners go to the front, so they are asked before older ones.
     */
    public void addBackPressListener(BackPressListener backPressListener) {
        if (this.backPressListeners.contains(backPressListener)) {
            return;
        }
        this.backPressListeners.add(0, backPressListener);
    }

    /**
     * Ties the call to this activity's lifecycle through an ApiCallObserver and returns the same
     * call so it can be chained.
     */
    public <T> Call<T> bindApiCallLifecycle(Call<T> call) {
        getLifecycle().addObserver(new ApiCallObserver(call));
        return call;
    }

    public boolean isActivityResumed() {
        return this.resumed;
    }

    /**
     * Read only once, in onCreate, so overriding this later in the lifecycle has no effect.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        Log.verbose(this.TAG, "finish");
    }

    /**
     * Reached through onLogoutEvent. Subclasses can override it to react to logout in another way.
     */
    public void finishOnLogout() {
        Log.verbose(getClass().getSimpleName(), "handleLogout finish");
        finish();
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public String getRefPageName() {
        return "";
    }

    @Override
    public Map<String, String> getTrackProperties() {
        return Collections.emptyMap();
    }

    /**
     * Runs on the main thread for each FileHolder event received while resumed in a dev build.
     */
    public final void onUpdateDownloaded(FileHolder fileHolder) throws Throwable {
        AppUpdateUtil.showInstallDialog(this, fileHolder.file);
    }

    public boolean isDoubleBackExitEnabled() {
        return false;
    }

    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        Log.verbose(this.TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + intent);
        // Only the code generated by startActivityForResultWithCallback is intercepted. The
        // pending state is cleared before the listener runs, so the listener fires once and may
        // itself start a new request.
        if (requestCode == this.pendingRequestCode && this.pendingResultListener != null) {
            ActivityResultListener activityResultListener = this.pendingResultListener;
            this.pendingResultListener = null;
            this.pendingRequestCode = 0;
            activityResultListener.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        // Other request codes, or a result with no pending listener, get the default handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Any listener that returns true ends handling here.
        for (BackPressListener backPressListener : this.backPressListeners) {
            if (backPressListener.onBackPressed()) {
                return;
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        // With double-back exit on and last=0, a press at t=10000 shows the toast and stores
        // 10000. A press at 11000 is 1000 ms later, so it exits; a press at 13000 would show the
        // toast again.
        if (isDoubleBackExitEnabled() && currentTimeMillis - this.lastBackPressTime >= BACK_PRESS_INTERVAL_MS) {
            this.lastBackPressTime = currentTimeMillis;
            ToastUtil2.show(R.string.social_press_again_to_finish);
        } else {
            // If the framework's back handling throws IllegalStateException, the activity is
            // finished directly instead.
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                finish();
            }
        }
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void onCreate(@Nullable Bundle bundle) {
        // Tracing starts before super.onCreate so the measured time includes the framework's work.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(bundle);
        Log.verbose(this.TAG, "onCreate");
        // Captured before any flags are set, so onDestroy can restore the decor view's original
        // state.
        this.savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // In full-screen mode applyFullScreenFlags overwrites this with the same layout flags plus
        // the light status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        applyFullScreenFlags();
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public final void run() {
                BaseActivity.this.bindTitleLeftButton();
            }
        });
        // Each LogoutEvent finishes this activity. The handler runs on the main thread until the
        // activity is destroyed.
        EventBus.getInstance().observeOfType(LogoutEvent.class).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(logoutEvent -> BaseActivity.this.onLogoutEvent(logoutEvent));
        if (isSwipeBackEnabled()) {
            this.swipeHelper.attach(this);
        }
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.verbose(this.TAG, "onDestroy");
        // Puts back the flags captured in onCreate.
        getWindow().getDecorView().setSystemUiVisibility(this.savedUiVisibility);
    }

    public final void onLogoutEvent(LogoutEvent logoutEvent) throws Throwable {
        finishOnLogout();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.verbose(this.TAG, "onNewIntent");
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        this.resumed = false;
        super.onPause();
        Log.verbose(this.TAG, "onPause");
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.verbose(this.TAG, "onRequestPermissionsResult");
        // After the framework, results are forwarded to PermissionUtil.
        PermissionUtil.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        // Set before super.onResume, so code running during resume already sees the activity as
        // resumed.
        this.resumed = true;
        super.onResume();
        Log.verbose(this.TAG, "onResume");
        // Reapplied on every resume, not only at creation.
        applyFullScreenFlags();
        // Dev builds only: the version is checked on each resume. The FileHolder subscription ends
        // at PAUSE, so each resume opens exactly one active subscription.
        if (AppConstants.isDevBuild()) {
            AppUpdateUtil.checkVersion();
            EventBus.getInstance().observeOfType(FileHolder.class).compose(bindUntilEvent(ActivityEvent.PAUSE)).observeOn(AndroidSchedulers.mainThread()).subscribe(fileHolder -> BaseActivity.this.onUpdateDownloaded(fileHolder));
        }
        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Clearing after super discards everything written to the bundle up to this point,
        // including the framework's own saved state.
        bundle.clear();
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        Log.verbose(this.TAG, "onStart");
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
        Log.verbose(this.TAG, "onStop");
    }

    public void removeBackPressListener(BackPressListener backPressListener) {
        this.backPressListeners.remove(backPressListener);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivityForResultWithCallback(@NonNull Intent intent, ActivityResultListener activityResultListener) {
        // The request code is the current time masked to its low 24 bits (0 to 16777215). For
        // example, a clock value of 16777217 ms gives code 1.
        this.pendingRequestCode = (int) (System.currentTimeMillis() & 16777215);
        this.pendingResultListener = activityResultListener;
        startActivityForResult(intent, this.pendingRequestCode);
    }
}
