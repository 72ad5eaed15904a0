/* Stand-in for the com.lb.library helper library, which no registry serves: a frame that keeps its
 * content above the navigation bar of a translucent window and paints that bar's area in a colour,
 * written from its callers. */
package com.lb.library.translucent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class TranslucentBarFrameLayout extends FrameLayout {

    private final Paint paint = new Paint();
    private int navigationBarHeight;

    public TranslucentBarFrameLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0);
        setWillNotDraw(false);
    }

    public void setNavigationBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        navigationBarHeight = insets.getSystemWindowInsetBottom();
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), navigationBarHeight);
        invalidate();
        return insets;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (navigationBarHeight > 0) {
            canvas.drawRect(0, getHeight() - navigationBarHeight, getWidth(), getHeight(), paint);
        }
    }
}
