/*
 * Keeps a per-item span index table for adapters shown in a RecyclerView. Once attached, the
 * adapter observes its own data changes and rebuilds a SpanCalculator matching the layout manager.
 * Grids get GridSpanCalculator, other linear managers get LinearSpanCalculator, and any other
 * manager gets none. computeIndices walks every item, fetches one span size per view type from the
 * subclass's getSpanSize and lets the calculator assign each position a running total. Detaching
 * unregisters the observer and drops the calculator.
 */
package app.ui.adapter;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SpanAdapter extends RecyclerView.Adapter {
    /**
     * Fires on full changes, insertions and removals; range changes and moves leave the table as
     * it is.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new AutoNotifyObserver() {
        @Override
        public void onChanged() {
            updateSpanCalculator();
        }
    };

    private SpanCalculator spanCalculator;

    private RecyclerView recyclerView;

    protected abstract int getSpanSize(int viewType);

    private void updateSpanCalculator() {
        if (spanCalculator != null) spanCalculator = null;
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid is tested first because GridLayoutManager is itself a LinearLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            spanCalculator = new GridSpanCalculator(recyclerView, (GridLayoutManager) layoutManager, this);
        } else if (layoutManager instanceof LinearLayoutManager) {
            spanCalculator = new LinearSpanCalculator(recyclerView, (LinearLayoutManager) layoutManager, this);
        } else {
            // Other layout managers leave no calculator.
            return;
        }
        spanCalculator.computeIndices();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registered before the first computation so that later data changes keep the table
        // current.
        registerAdapterDataObserver(dataObserver);
        this.recyclerView = recyclerView;
        updateSpanCalculator();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(dataObserver);
        this.recyclerView = null;
        spanCalculator = null;
    }

    public static abstract class SpanCalculator {

        protected final RecyclerView recyclerView;
        protected final SpanAdapter adapter;
        protected final LinearLayoutManager layoutManager;
        protected int[] spanIndices;
        protected int cumulativeSpan;

        public SpanCalculator(RecyclerView recyclerView, LinearLayoutManager layoutManager, SpanAdapter adapter) {
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
            this.adapter = adapter;
        }

        final void computeIndices() {
            int itemCount = adapter.getItemCount();
            spanIndices = new int[itemCount];
            cumulativeSpan = 0;

            // Span sizes are cached per view type.
            SparseIntArray spanSizeCache = new SparseIntArray();
            for (int i = 0; i < itemCount; i++) {
                int viewType = adapter.getItemViewType(i);
                int baseSpanSize;
                int index = spanSizeCache.indexOfKey(viewType);
                if (index >= 0) {
                    baseSpanSize = spanSizeCache.valueAt(index);
                } else {
                    // getSpanSize is called once per distinct view type in each computation.
                    baseSpanSize = adapter.getSpanSize(viewType);
                    spanSizeCache.put(viewType, baseSpanSize);
                }
                assignSpan(i, viewType, itemCount, baseSpanSize);
            }
        }


        protected abstract void assignSpan(int position, int viewType, int itemCount, int baseSpanSize);
    }

    private static class GridSpanCalculator extends SpanCalculator {
        private final int spanCount;
        private final GridLayoutManager.SpanSizeLookup spanSizeLookup;
        /**
         * Columns used in the current row; starts at 0 with each new calculator.
         */
        private int usedSpan;

        public GridSpanCalculator(RecyclerView recyclerView, GridLayoutManager layoutManager, SpanAdapter adapter) {
            super(recyclerView, layoutManager, adapter);
            spanCount = layoutManager.getSpanCount();
            spanSizeLookup = layoutManager.getSpanSizeLookup();
        }


        @Override
        public void assignSpan(int position, int viewType, int itemCount, int baseSpanSize) {
            // Width the item takes in its grid row, from the layout manager's lookup, or 1 when
            // there is none.
            int span = spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
            // On row overflow the item starts a new row and the total advances by baseSpanSize;
            // with 3 columns, width 1 and base 10, items 0 to 2 get 0 and item 3 gets 10.
            if (usedSpan + span > spanCount) {
                usedSpan = span;
                cumulativeSpan += baseSpanSize;
                spanIndices[position] = cumulativeSpan;
            } else {
                usedSpan += span;
                spanIndices[position] = cumulativeSpan;
            }

            // A partly or fully used last row is counted once more, so the example above ends with
            // cumulativeSpan 20.
            if (position == itemCount - 1) {
                if (usedSpan > 0) {
                    cumulativeSpan += baseSpanSize;
                }
            }
        }
    }

    private static class LinearSpanCalculator extends SpanCalculator {

        public LinearSpanCalculator(RecyclerView recyclerView, LinearLayoutManager layoutManager, SpanAdapter adapter) {
            super(recyclerView, layoutManager, adapter);
        }


        @Override
        protected void assignSpan(int position, int viewType, int itemCount, int baseSpanSize) {
            // Each item gets the total before its own size is added; sizes 10 and 20 give indices
            // 0 and 10 and a total of 30.
            spanIndices[position] = cumulativeSpan;
            cumulativeSpan += baseSpanSize;
        }
    }
}
