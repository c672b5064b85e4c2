package app.common;

/**
 * Posted on EventBus when the low-priority conversation users change; the conversation list reloads.
 */
public class BusEvent {
}
