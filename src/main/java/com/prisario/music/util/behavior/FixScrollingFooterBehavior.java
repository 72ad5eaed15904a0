/*
 * Adds bottom padding to a scrolling view equal to the part of the AppBarLayout that has not
 * collapsed yet. That way content at the bottom is not pushed off-screen while the app bar still
 * takes up space. It also ignores move events until dragging is turned on through setDragEnable,
 * and hands all other handling to AppBarLayout.ScrollingViewBehavior.
 */
package com.prisario.music.util.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

@Keep
public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

    private boolean mDragEnable;

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixScrollingFooterBehavior() {

    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        boolean bool = super.onDependentViewChanged(parent, child, dependency);
        if (dependency instanceof AppBarLayout) {
            AppBarLayout abl = (AppBarLayout) dependency;
            // The app bar's top runs from 0 to minus the scroll range. Example: with a range of
            // 200, the padding is 200 when expanded, 100 when half collapsed and 0 when fully
            // collapsed.
            int padding = abl.getTotalScrollRange() + abl.getTop();
            // Padding is reset only on a real change, which avoids needless relayouts.
            if(padding != child.getPaddingBottom()) {
                child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), padding);
                // Returning true tells CoordinatorLayout that the child's layout changed.
                bool = true;
            }

        }
        return bool;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // While dragging is disabled, move gestures are not intercepted here.
        if (!mDragEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    public void setDragEnable(boolean dragEnable) {
        mDragEnable = dragEnable;
    }
}
