package app.common;

/**
 * Posted on EventBus when an album message from another user arrives.
 */
public class AlbumReceivedEvent {
}
