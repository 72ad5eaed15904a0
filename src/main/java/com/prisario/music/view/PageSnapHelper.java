/*
 * Extends PagerSnapHelper with its own scroll listener on the attached RecyclerView: each time
 * scrolling comes to rest it finds the snapped view, converts it to an adapter position and
 * reports it only when it differs from the last page. currentPage is the shared state that
 * suppresses repeats, and setCurrentPage lets code that moves the list keep it in step.
 */
package com.prisario.music.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list one page at a time and reports the page it settles on.
 */
public class PageSnapHelper extends PagerSnapHelper {
    private final OnPageSelectedListener listener;
    private RecyclerView recyclerView;
    /**
     * Starts with no page, so the first settled page is always reported.
     */
    private int currentPage = RecyclerView.NO_POSITION;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            // Only the resting state counts; dragging and settling states are ignored.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || view.getLayoutManager() == null) {
                return;
            }
            android.view.View snapView = findSnapView(view.getLayoutManager());
            int page = snapView == null ? RecyclerView.NO_POSITION : view.getLayoutManager().getPosition(snapView);
            // Repeats and failed lookups are dropped.
            if (page != RecyclerView.NO_POSITION && page != currentPage) {
                currentPage = page;
                listener.onPageSelected(page);
            }
        }
    };

    public PageSnapHelper(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(RecyclerView view) throws IllegalStateException {
        // The listener leaves the previous view before super runs, so re-attaching or passing null
        // never leaves it on a stale view; if super throws, the old field stays but its listener
        // is already gone.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.attachToRecyclerView(view);
        recyclerView = view;
        if (view != null) {
            view.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Records a page moved to by code, so settling there again is not reported.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}
