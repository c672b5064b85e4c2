package app.session;

import android.app.Activity;
import android.content.Intent;

import com.meldenex.social.model.CurrentUser;

/**
 * Ends the login session and brings the app back through its launcher.
 */
public final class SessionManager {

    private SessionManager() {
    }

    /**
     * Drops the stored user; CurrentUser posts LogoutEvent, which closes the open screens.
     */
    public static void clear() {
        CurrentUser.logout();
    }

    /**
     * Starts the app afresh in a new task through its launcher (HomeActivity), which opens the
     * login screen once no user is stored.
     */
    public static void relaunch(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
