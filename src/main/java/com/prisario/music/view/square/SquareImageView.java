/*
 * Takes its default size from the parent's specs, lets the Square read from the XML attributes
 * turn it into the final specs, and measures the image view with those. Unlike the frame layout,
 * its Square is fixed at construction.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView measured through a SquareHelper.Square (a square unless the XML says otherwise).
 */
public class SquareImageView extends AppCompatImageView {

    private final SquareHelper.Square square;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareHelper.obtain(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int[] sizes = square.getMeasureSpecs(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(sizes[0], sizes[1]);
    }
}
