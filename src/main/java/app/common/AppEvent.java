package app.common;

/**
 * Posted on EventBus when the main screen starts; app-wide start work listens for it.
 */
public class AppEvent {
}
