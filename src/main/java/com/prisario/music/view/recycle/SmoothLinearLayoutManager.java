package com.prisario.music.view.recycle;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smooth scrolls can bring the target to the middle of the list
 * (centre scroll) instead of just into view, and which can jump instead of scrolling.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {
    private boolean centerScroll;
    private boolean smoothEnabled = true;

    public SmoothLinearLayoutManager(Context context) {
        super(context);
    }

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setCenterScroll(boolean centerScroll) {
        this.centerScroll = centerScroll;
    }

    public void setSmoothEnabled(boolean smoothEnabled) {
        this.smoothEnabled = smoothEnabled;
    }

    /**
     * Makes this the manager of recyclerView, if it is not yet.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() != this) {
            recyclerView.setLayoutManager(this);
        }
    }

    /**
     * Scrolls position to the middle of recyclerView, whatever the centre-scroll setting.
     */
    public void scrollToCenter(RecyclerView recyclerView, int position) {
        boolean center = centerScroll;
        centerScroll = true;
        smoothScrollTo(recyclerView, position);
        centerScroll = center;
    }

    /**
     * Scrolls smoothly when smooth scrolling is on, else jumps. Positions outside the list are
     * ignored.
     */
    public void smoothScrollTo(RecyclerView recyclerView, int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (smoothEnabled) {
            smoothScrollToPosition(recyclerView, null, position);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        final boolean center = centerScroll;
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                if (center) {
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
