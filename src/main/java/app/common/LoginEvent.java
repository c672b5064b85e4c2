package app.common;

/**
 * Posted on EventBus when a user is saved as the current user (login).
 */
public class LoginEvent {
}
