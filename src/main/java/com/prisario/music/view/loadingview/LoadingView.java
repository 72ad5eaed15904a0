/*
 * Draws a 270-degree arc whose start angle a ValueAnimator turns from 0 to 360 once a second,
 * forever, redrawing on each frame. startLoading builds an animator only when none exists, so
 * repeated calls don't stack animators. stopLoading cancels and drops the animator so the view can
 * be started again, and detaching from the window stops it too. After a stop the arc stays still
 * at its last angle.
 */
package com.prisario.music.view.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import util.DensityUtil;

/**
 * A turning arc shown while something loads.
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int defaultSize;
    private ValueAnimator animator;
    private float angle;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultSize = DensityUtil.dp2px(context, 24);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DensityUtil.dp2px(context, 2.5f));
        paint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startLoading() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 24 dp default under WRAP_CONTENT unless the parent's limit is
        // smaller, and takes the given size when it is exact.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width so the stroke, which is centred on the path,
        // is not clipped. It is a square of the smaller side anchored at the top left, so a 40 by
        // 24 px view draws its arc in the left 24 px.
        float inset = paint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        // Angles are in degrees clockwise from the positive x axis. With useCenter false the arc
        // stays open, and its 90-degree gap turns as the angle grows.
        canvas.drawArc(oval, angle, 270f, false, paint);
    }
}
