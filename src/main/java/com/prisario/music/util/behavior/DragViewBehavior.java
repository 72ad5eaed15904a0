/*
 * Lets a scrolling view ignore drag gestures until dragging is turned on through setDragEnable.
 * While disabled, it refuses to intercept move events; every other event goes to
 * AppBarLayout.ScrollingViewBehavior.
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
public class DragViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * False by default, so move events are not intercepted until setDragEnable(true) is called.
     */
    private boolean mDragEnable;

    public DragViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragViewBehavior() {

    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (!mDragEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    public void setDragEnable(boolean dragEnable) {
        mDragEnable = dragEnable;
    }
}
