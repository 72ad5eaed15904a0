/*
 * Places exactly two children side by side, each centred vertically, and squeezes the left one
 * when their natural widths exceed the available width. The two-child check runs once in
 * onFinishInflate, so children added later do not change the mode. With any other count, onMeasure
 * uses the default and onLayout places nothing.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FitHorizontalLayout extends ViewGroup {
    private boolean hasTwoChildren;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hasTwoChildren = getChildCount() == 2;
    }

    public FitHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!hasTwoChildren) {
            return;
        }
        View left = getChildAt(0);
        View right = getChildAt(1);
        int height = b - t;
        int cLeft = 0;
        // Centres each child, e.g. height 48 and child 20 give top 14 and bottom 34. Positions
        // start at x 0 and ignore padding.
        int cTop = (height - left.getMeasuredHeight()) / 2;
        int cRight = left.getMeasuredWidth();
        int cBottom = (height + left.getMeasuredHeight()) / 2;
        left.layout(cLeft, cTop, cRight, cBottom);

        cLeft = left.getMeasuredWidth();
        cTop = (height - right.getMeasuredHeight()) / 2;
        cRight = left.getMeasuredWidth() + right.getMeasuredWidth();
        cBottom = (height + right.getMeasuredHeight()) / 2;
        right.layout(cLeft, cTop, cRight, cBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!hasTwoChildren) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View left = getChildAt(0);
        View right = getChildAt(1);
        // A spec of 0 is UNSPECIFIED, so this yields each child's natural size.
        left.measure(0, 0);
        right.measure(0, 0);
        int leftWidth = left.getMeasuredWidth();
        int rightWidth = right.getMeasuredWidth();
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ?
                MeasureSpec.getSize(heightMeasureSpec)
                : Math.max(left.getMeasuredHeight(), right.getMeasuredHeight());
        // Example: width 300, left 250 and right 100 overflow, so left is re-measured at exactly
        // 200 and right keeps 100.
        boolean shouldResize = (rightWidth + leftWidth > width);
        if (shouldResize) {
            // The parent's height spec is passed to the child unchanged.
            left.measure(MeasureSpec.makeMeasureSpec(width - rightWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }
}
