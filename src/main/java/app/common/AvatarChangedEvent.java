package app.common;

/**
 * Posted on EventBus when the current user's avatar was replaced.
 */
public class AvatarChangedEvent {
}
