/*
 * Draws three bars whose heights rise and fall while the view is shown, driven by an endlessly
 * repeating 0-to-1 animator over 900 ms that stores its value in phase and redraws. onDraw turns
 * phase plus a per-bar offset into a triangle wave for each bar height. The animation runs only
 * while the view is visible and attached: visibility changes and attaching call updateAnimation,
 * and detaching cancels it. The bar color comes from the theme's link color and can be replaced
 * with setColor.
 */
package com.prisario.music.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.theme.ThemeManager;

/**
 * "Now playing" mark of a list row: three bars that rise and fall while the view is shown.
 */
public class PlayStateView extends View {
    /**
     * Must match the length of BAR_PHASES, which onDraw indexes with it.
     */
    private static final int BAR_COUNT = 3;
    /**
     * Phase offset of each bar, so they do not move together.
     */
    private static final float[] BAR_PHASES = {0.0f, 0.35f, 0.7f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator;
    /**
     * Latest animated value in 0..1, read by onDraw.
     */
    private float phase;

    public PlayStateView(Context context) {
        this(context, null);
    }

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(900L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Shows the mark (and starts its animation) or hides it.
     */
    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // super goes first so updateAnimation sees the new visibility.
        super.setVisibility(visibility);
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    private void updateAnimation() {
        // Guards calls made while the constructor has not yet assigned the animator.
        if (animator == null) {
            return;
        }
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            // A running animation is left alone, so repeated visible calls do not restart it from
            // 0.
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 16 dp of content plus padding each way, subject to the parent's limits.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Bars and gaps share the width: 3 bars, 2 gaps half a bar wide.
        float barWidth = width / (BAR_COUNT + (BAR_COUNT - 1) * 0.5f);
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar's position in the cycle wraps to 0..1, e.g. phase 0.8 plus offset 0.7 gives
            // 0.5.
            float value = (phase + BAR_PHASES[i]) % 1.0f;
            // Triangle wave between 0.2 and 1.0 of the height.
            float level = 0.2f + 0.8f * (value < 0.5f ? value * 2 : (1.0f - value) * 2);
            float barLeft = left + i * barWidth * 1.5f;
            // Bars grow upward from the bottom of the padded area.
            canvas.drawRect(barLeft, top + height * (1.0f - level), barLeft + barWidth, top + height, paint);
        }
    }
}
