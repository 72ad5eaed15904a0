package app.appbar;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns collapsing of a coordinator's app bar on or off.
 */
public abstract class AppBarUtil {

    private static final Set<View> sScrollCleared =
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * Sets or clears the scroll flag of the children of each AppBarLayout in the coordinator, so
     * with enabled false the bar stays expanded while the content scrolls. The other flags
     * (exitUntilCollapsed, snap...) are kept, and a child without any flag is left alone.
     */
    public static void setScrollEnabled(CoordinatorLayout coordinatorLayout, boolean enabled) {
        for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
            View child = coordinatorLayout.getChildAt(i);
            if (!(child instanceof AppBarLayout)) {
                continue;
            }
            AppBarLayout appBarLayout = (AppBarLayout) child;
            for (int j = 0; j < appBarLayout.getChildCount(); j++) {
                View barChild = appBarLayout.getChildAt(j);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) barChild.getLayoutParams();
                int flags = params.getScrollFlags();
                if (enabled) {
                    if (sScrollCleared.remove(barChild) || flags != 0) {
                        flags |= AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL;
                    }
                } else {
                    if ((flags & AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL) != 0) {
                        sScrollCleared.add(barChild);
                    }
                    flags &= ~AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL;
                }
                params.setScrollFlags(flags);
                barChild.setLayoutParams(params);
            }
            if (!enabled) {
                appBarLayout.setExpanded(true, false);
            }
        }
    }
}
