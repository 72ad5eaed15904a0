package coordinator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.appbar.AppBarUtil;

/**
 * Coordinator header behaviour that depends on whether the list has items.
 */
public abstract class CoordinatorVisibilityUtil {

    /**
     * The collapsing header scrolls away only while the list has items; an empty list keeps it
     * expanded.
     */
    public static void setVisibleIfHasItems(CoordinatorLayout coordinatorLayout, boolean hasItems) {
        AppBarUtil.setScrollEnabled(coordinatorLayout, hasItems);
    }
}
