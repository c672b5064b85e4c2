package app.common;

/**
 * Posted on EventBus when the first activity starts, i.e. the app comes to the foreground. That
 * is the app's resume, so listeners of AppResumeEvent receive it too.
 */
public class AppForegroundEvent extends AppResumeEvent {
}
