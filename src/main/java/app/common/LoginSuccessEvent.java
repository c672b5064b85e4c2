package app.common;

/**
 * Posted on EventBus when a login finishes on the profile-completion path.
 */
public class LoginSuccessEvent {
}
