package app.ui.event;

/**
 * Asks the tab fragments to refresh.
 */
public class FragmentRefreshEvent {
}
