package com.meldenex.social;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.net.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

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

    /** The first shown view with the id: a screen may hold it in several of its fragments. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shown(Activity activity, int id) {
        ArrayDeque<View> views = new ArrayDeque<>(List.of(activity.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v.getId() == id && v.isShown()) {
                return (T) v;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A stored login, as CurrentUser keeps it after a login. The app's calls still on the way are
     * cancelled, and the logouts that refusals already posted run, first: made with an earlier
     * test's login, the new server refuses them, and the refusal would log this login out.
     */
    public static void logIn(String userJson) {
        ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher().cancelAll();
        shadowOf(Looper.getMainLooper()).idle();
        CurrentUser.saveUser(new Gson().fromJson(userJson, UserInfo.class));
    }
}
