package tabs;

/**
 * One tab title of a {@link navigator.TabNavigator}.
 */
public interface TabTitleView {

    /**
     * The part of this title, in its own pixels, that the indicator covers; it may lie partly or
     * wholly outside the title.
     */
    void onIndicatorMoved(float left, float right);
}
