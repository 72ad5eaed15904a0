package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose vertical scroll offset is the real distance in pixels from the top, with rows of
 * different heights (a tall header, say). It needs no RecyclerView.State, so it can be asked at
 * any time.
 */
public class OffsetGridLayoutManager extends GridLayoutManager {
    private final SparseIntArray rowHeights = new SparseIntArray();

    public OffsetGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = getSpanSizeLookup().getSpanGroupIndex(getPosition(child), getSpanCount());
            int height = getDecoratedMeasuredHeight(child);
            if (height > rowHeights.get(row)) {
                rowHeights.put(row, height);
            }
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        View first = getChildAt(0);
        int row = getSpanSizeLookup().getSpanGroupIndex(getPosition(first), getSpanCount());
        int offset = -getDecoratedTop(first);
        for (int i = 0; i < row; i++) {
            offset += rowHeights.get(i);
        }
        return offset;
    }
}
