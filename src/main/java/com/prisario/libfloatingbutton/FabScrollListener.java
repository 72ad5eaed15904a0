/*
 * Turns RecyclerView scroll steps into up or down callbacks. A vertical step is ignored unless its
 * size is greater than the threshold, which is 0 until setScrollThreshold sets it.
 */
package com.prisario.libfloatingbutton;

import androidx.recyclerview.widget.RecyclerView;

abstract class FabScrollListener extends RecyclerView.OnScrollListener {

    private int scrollThreshold;

    /**
     * 设置滚动阈值
     * @param pixels
     */
    public void setScrollThreshold(int pixels) {
        scrollThreshold = pixels;
    }

    abstract void onScrollUp();

    abstract void onScrollDown();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // With a threshold of 10, dy = 10 is ignored, dy = 11 calls onScrollDown and dy = -11
        // calls onScrollUp.
        boolean isSignificantDelta = Math.abs(dy) > scrollThreshold;
        if (isSignificantDelta) {
            if (dy > 0) {
                onScrollDown();
            } else {
                onScrollUp();
            }
        }
    }
}
