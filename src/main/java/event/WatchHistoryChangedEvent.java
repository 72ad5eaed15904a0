package event;

/**
 * Posted when the watch history changed.
 */
public class WatchHistoryChangedEvent {
}
