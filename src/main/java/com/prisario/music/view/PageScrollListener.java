package com.prisario.music.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shrinks the pages of a horizontal pager as they move away from its centre: the centred page at
 * full size, a page one width away at 85%.
 */
public class PageScrollListener extends RecyclerView.OnScrollListener {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        float center = recyclerView.getWidth() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            float offset = Math.min(1f, Math.abs(center - childCenter) / child.getWidth());
            float scale = 1f - (1f - MIN_SCALE) * offset;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
