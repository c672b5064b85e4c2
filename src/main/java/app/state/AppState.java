/*
 * Static, process-wide holder for the current Session and an enabled flag that starts true.
 * notifyEnabled passes its value to p_2.a and leaves the stored flag unchanged.
 */
package app.state;

import com.loc.p_2;

public class AppState {

    public static Session mSession;

    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        AppState.enabled = enabled;
    }

    public static Session getSession() {
        return mSession;
    }

    public static void setSession(Session session) {
        AppState.mSession = session;
    }

    public static void notifyEnabled(boolean enabled) {
        p_2.a(enabled);
    }
}
