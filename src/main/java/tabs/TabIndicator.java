package tabs;

/**
 * The mark that follows the selected tab of a {@link navigator.TabNavigator}.
 */
public interface TabIndicator {

    /**
     * The span, in the navigator's pixels, of the tab the indicator stands on; while the pager
     * scrolls it lies between two tabs.
     */
    void onIndicatorMoved(float left, float right);
}
