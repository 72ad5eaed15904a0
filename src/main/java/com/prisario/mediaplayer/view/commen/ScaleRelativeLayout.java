/*
 * A RelativeLayout that lays its children out as if it were screen-sized and then draws them
 * scaled down to fit its own height. onMeasure records both the real and the screen size, and
 * dispatchDraw uses them, so drawing depends on a measure having run first.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import util.ScreenUtil;

public class ScaleRelativeLayout extends RelativeLayout {
    float measuredHeight;
    float measuredWidth;
    float designHeight;
    float designWidth;
    boolean interceptTouch;

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // E.g. an 800-pixel-high layout with no padding on a 1600-pixel screen gives a scale of
        // 0.5.
        float scale = (measuredHeight - getPaddingTop() - getPaddingBottom()) / designHeight;
        canvas.scale(scale, scale, measuredWidth / 2, measuredHeight / 2);
        // Applied after the scale, so in the example the shift is -400 before scaling and child y
        // 0..1600 ends up at 0..800.
        canvas.translate(0, (measuredHeight - designHeight) / 2);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, every touch is taken here and children receive none.
        if (interceptTouch) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        designHeight = ScreenUtil.getScreenHeight(getContext());
        designWidth = ScreenUtil.getScreenWidth(getContext());
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        // The layout reports its own size but measures its children against the full screen size.
        width = MeasureSpec.makeMeasureSpec((int) designWidth, MeasureSpec.EXACTLY);
        height = MeasureSpec.makeMeasureSpec((int) designHeight, MeasureSpec.EXACTLY);
        super.onMeasure(width, height);
    }

    public void setInterceptTouchEvent(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }
}
