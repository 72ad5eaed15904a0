/*
 * A ScrollView that stops intercepting a gesture once it turns clearly sideways, so vertical
 * scrolling does not take over a horizontal swipe. The decision is made per gesture. A down
 * records the start point and clears the flag, a move more than 50 px sideways and more sideways
 * than vertical sets it, and up or cancel clears it. Until the flag is set, ScrollView's own
 * interception runs.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import util.ScreenUtil;

public class SubtitleScrollView extends ScrollView {
    /**
     * A fixed pixel threshold, not scaled by screen density.
     */
    private final int touchSlop = 50;
    private boolean horizontalDrag;
    private int halfScreenWidth;
    private float touchStartX;
    private float touchStartY;

    public SubtitleScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initHalfScreenWidth(Context context) {
        this.halfScreenWidth = ScreenUtil.getScreenWidth(context) / 2;
    }

    public SubtitleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHalfScreenWidth(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                touchStartX = ev.getX();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged sideways, it stays that way until it ends.
                if (horizontalDrag) {
                    return false;
                }
                float dy = ev.getY();
                float dx = ev.getX();
                // Distances are measured from the down point, not the previous move: 60 px across
                // and 20 down sets the flag, but 60 across and 70 down does not.
                float deltaX = Math.abs(dx - touchStartX);
                float deltaY = Math.abs(dy - touchStartY);
                // Leave mostly horizontal drags to the parent.
                if (deltaX > touchSlop && deltaX > deltaY) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
