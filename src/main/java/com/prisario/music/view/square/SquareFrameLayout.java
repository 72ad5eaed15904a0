/*
 * With a Square set, measures in two passes: first the default size from the parent's specs, then
 * the Square turns that size into the specs the FrameLayout measures its children and itself with.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout measured through a SquareHelper.Square (a square unless set otherwise).
 */
public class SquareFrameLayout extends FrameLayout {

    private SquareHelper.Square square;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareHelper.obtain(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A null Square gives plain FrameLayout measuring. setSquare requests a layout so a change
        // takes effect.
        if (square != null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] sizes = square.getMeasureSpecs(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(sizes[0], sizes[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSquare(SquareHelper.Square square) {
        this.square = square;
        requestLayout();
    }
}
