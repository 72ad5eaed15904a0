package mediaevent;

/**
 * Asks the video screen to lay out its display again.
 */
public class DisplayRefreshEvent {
}
