package app.common;

/**
 * Observed on EventBus when the app comes back to the foreground (posted as AppForegroundEvent).
 */
public class AppResumeEvent {
}
