package event;

/**
 * Asks list screens to reload.
 */
public class ListRefreshEvent {
}
