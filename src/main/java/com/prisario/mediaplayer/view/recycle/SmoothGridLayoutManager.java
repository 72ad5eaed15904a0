/*
 * Replaces the default smooth scroll with a LinearSmoothScroller whose vertical snap preference is
 * SNAP_TO_START. The scroll then ends with the target item's top aligned to the top of the
 * RecyclerView. It does not stop at whichever edge first brings the item into view.
 */
package com.prisario.mediaplayer.view.recycle;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager whose smooth scroll brings the target row to the top of the list.
 */
public class SmoothGridLayoutManager extends GridLayoutManager {

    public SmoothGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // A new scroller is made for each call; startSmoothScroll stops any smooth scroll already
        // running.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
