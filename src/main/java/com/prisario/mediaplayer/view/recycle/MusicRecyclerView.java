/*
 * Keeps an optional empty-state view in step with the adapter. Whenever the adapter is set or
 * reports a change, insertion or removal, the list hides itself and shows the empty view if there
 * are no items, and does the opposite otherwise.
 */
package com.prisario.mediaplayer.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.mediaplayer.view.recycle.fastscroll.FastScrollRecyclerView;

public class MusicRecyclerView extends FastScrollRecyclerView {

    private View emptyView;
    /**
     * Only changes, insertions and removals trigger a check; range updates and moves leave the
     * item count as it was.
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateEmptyView() {
        // Nothing happens until both an empty view and an adapter are set.
        if (emptyView != null && getAdapter() != null) {
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is removed from the old adapter so its later changes no longer toggle this
        // view's visibility.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        updateEmptyView();
    }

}
