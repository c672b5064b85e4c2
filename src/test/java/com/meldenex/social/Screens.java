package com.meldenex.social;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.net.ApiClient;
import com.tencent.mmkv.MMKV;

import app.privacy.PreferenceUtil;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Drives the app's screens in tests: activities as the manifest resolves them, waits, clicks. */
public final class Screens {
    private Screens() {
    }

    /** The launcher's intent, as the system builds it from the manifest. */
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts the activity the manifest resolves the intent to and returns it once resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started, after letting the main thread run. */
    public static Intent nextStarted() throws Exception {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Starts what the app started next and returns it. */
    public static <T extends Activity> T followNext() throws Exception {
        return start(nextStarted());
    }

    /** Runs the main thread until the value is there (non-null, not false); 10 s at most. */
    public static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to finish and hands its result to the one that started it for it. */
    public static void handBack(Activity caller, Activity done) throws Exception {
        await(done::isFinishing);
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the id that shows on the screen (hidden or side pages may hold others). */
    public static <T extends View> T shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View view, int id) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Row n of the shown list of the id, scrolled to and laid out. */
    public static View row(Activity activity, int listId, int n) throws Exception {
        return await(() -> {
            RecyclerView list = shown(activity, listId);
            if (list != null && list.getAdapter() != null && n < list.getAdapter().getItemCount()) {
                list.scrollToPosition(n);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(n);
            return holder == null ? null : holder.itemView;
        });
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A stored login, as CurrentUser keeps it after a login. Calls the app still has out (its start
     * sends some with the login an earlier test left) are dropped first, and a refusal already in
     * logs that login out first, so none can log this one out. Each test's server numbers its users
     * from the start, so a profile the app kept for this id is another test's user's: it goes.
     */
    public static void logIn(String userJson) {
        ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher().cancelAll();
        shadowOf(Looper.getMainLooper()).idle();
        UserInfo user = new Gson().fromJson(userJson, UserInfo.class);
        MMKV.mmkvWithID(String.valueOf(user.getUserId())).remove(PreferenceUtil.PROFILE_INFO_KEY);
        CurrentUser.saveUser(user);
    }

    /**
     * Ends a test's screens' network work: the calls the app still has out are cancelled and their
     * answers run now, so none reaches the next test's screens before its application is made.
     */
    public static void quiet() throws Exception {
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();
        dispatcher.cancelAll();
        await(() -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
