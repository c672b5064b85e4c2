package app.common;

/**
 * Posted on EventBus when the last started activity stops, i.e. the app enters the background.
 */
public class AppBackgroundEvent {
}
