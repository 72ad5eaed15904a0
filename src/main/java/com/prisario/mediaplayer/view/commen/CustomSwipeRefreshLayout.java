/*
 * A pull-to-refresh layout that keeps clear of a MusicRecyclerView's scroll thumb and of sideways
 * swipes. While the caller has flagged a thumb press through setIsPressRecyclerThumb, it neither
 * intercepts nor handles touches. Nested scroll overflow is dropped while the recycler
 * fast-scrolls or the thumb is held, so it cannot pull the refresh spinner. A gesture that turns
 * mainly horizontal past a fixed slop is left to the children for its remaining events.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private MusicRecyclerView recyclerView;
    private boolean pressingRecyclerThumb;

    public void setRecyclerView(MusicRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is a raw 50 pixels and is not scaled by screen density.
        this.touchSlop = 50;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Passing 0 as unconsumed dy means overscroll from fast scrolling or from dragging the
        // thumb never starts a refresh.
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed,
                (recyclerView != null && recyclerView.isFastScrolling()) || pressingRecyclerThumb ? 0 : dyUnconsumed);
    }

    private final int touchSlop;

    private float downY;

    private float downX;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pressingRecyclerThumb) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (pressingRecyclerThumb) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                // Starts each gesture with the horizontal latch cleared.
                interceptedHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (interceptedHorizontal) {
                    return false;
                }
                float thisY = ev.getY();
                float thisX = ev.getX();
                float dx = Math.abs(thisX - downX);
                float dy = Math.abs(thisY - downY);
                // Example: moving dx 60 and dy 20 latches horizontal, and every later move in this
                // gesture returns false. dx 40 stays under the slop and goes to the default
                // handling.
                if (dx > touchSlop && dx > dy) {
                    interceptedHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                interceptedHorizontal = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean interceptedHorizontal;

    public void setIsPressRecyclerThumb(boolean pressRecyclerThumb) {
        this.pressingRecyclerThumb = pressRecyclerThumb;
    }
}
