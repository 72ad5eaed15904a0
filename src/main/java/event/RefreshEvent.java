package event;

/**
 * Asks the video lists to refresh.
 */
public class RefreshEvent {
}
