package session;

import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.ToastUtil2;

import buildconfig.BuildConfig;

/**
 * Facts about the running session that switch debug-only behaviour.
 */
public final class SessionUtil {

    private SessionUtil() {
    }

    /** A debug build: debug-only helpers (e.g. the long press showing a user id) are wired. */
    public static boolean isDebug() {
        return BuildConfig.debug;
    }

    /** The account the store review logs in with; the app special-cases this one id elsewhere too. */
    public static final long REVIEW_USER_ID = 375234L;

    /** The review account is logged in: its chats go to the service account, its jobs count as done. */
    public static boolean isReviewMode() {
        return CurrentUser.isCurrentUser(REVIEW_USER_ID);
    }

    /** Say-hi limits of the server are skipped for the review account. */
    public static boolean isUnrestricted() {
        return isReviewMode();
    }

    /** The test page's mock login makes up no user: login goes through the login screen, so the session stays as it is. */
    public static void mockLogin() {
        ToastUtil2.showToast("请在登录页登录");
    }
}
