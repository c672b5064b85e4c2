package app.common;

/**
 * Posted on EventBus when the stored current user is cleared (logout).
 */
public class LogoutEvent {
}
