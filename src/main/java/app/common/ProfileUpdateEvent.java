package app.common;

/**
 * Posted on EventBus when data reported with the user's profile changed (e.g. a new location).
 */
public class ProfileUpdateEvent {
}
