/*
 * Makes a linear layout whose measured size is reshaped by a SquareHelper.Square built from its
 * XML attributes or given through setSquare. onMeasure first records the default sizes from the
 * incoming specs, then passes them to the square and measures the children with the two specs it
 * returns.
 */
package com.prisario.mediaplayer.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prisario.music.view.square.SquareHelper;

public class SquareLinearLayout extends LinearLayout {

    private SquareHelper.Square square;


    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = SquareHelper.obtain(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no square set, measuring is left to LinearLayout unchanged.
        if (square != null) {
            setMeasuredDimension(
                    getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
            // The returned array holds the width spec at index 0 and the height spec at index 1.
            int[] sizes = square.getMeasureSpecs(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(sizes[0], sizes[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSquare(SquareHelper.Square square) {
        this.square = square;
    }
}
