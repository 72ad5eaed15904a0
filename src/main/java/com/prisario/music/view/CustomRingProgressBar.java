/*
 * Draws an indeterminate spinner: a single stroked arc whose gap moves between 30 and 320 degrees
 * while the canvas rotates through 360 degrees. One AnimatorSet plays two ValueAnimators together.
 * They write rotation and gapAngle/sweepAngle and invalidate, and onDraw reads those fields. The
 * animation runs while the view is attached and visible. setVisibility strips the update listeners
 * on hide, and initAnimators reattaches them on show. Stroke width and color come from styled
 * attributes and can be changed later.
 */
package com.prisario.music.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.resources.AttrIds;

public class CustomRingProgressBar extends View {

	/**
	 * The arc starts at the top, since Canvas angles place 0 at the right and increase clockwise.
	 */
	private final float startAngle = -90.0f;
	private int progressColor;
	private float strokeWidth;
	private float gapAngle;
	private float sweepAngle;
	private float rotation = 0.0f;
	private AnimatorSet animatorSet;
	private ValueAnimator rotateAnimator;
	private ValueAnimator gapAnimator;

	private final Paint paint;
	private final RectF arcBounds;

	public CustomRingProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomRingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcBounds = new RectF();
		readAttributes(context, attrs);
		initPaint();
		initAnimators();
	}

	private void initAnimators() {
		// On a repeat call from setVisibility the animators already exist, so only their update
		// listeners are replaced. Removing first keeps one listener each instead of stacking
		// duplicates.
		if (rotateAnimator != null) {
			rotateAnimator.removeAllUpdateListeners();
			rotateAnimator.addUpdateListener(animation -> onRotateUpdate(animation));
			gapAnimator.removeAllUpdateListeners();
			gapAnimator.addUpdateListener(animation -> onGapUpdate(animation));
			return;
		}
		rotateAnimator = ValueAnimator.ofFloat(0.0f, 360.0f);
		rotateAnimator.setDuration(600L);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		// A repeat count of -1 is ValueAnimator.INFINITE, and mode 1 is RESTART, so each turn
		// begins again at 0 degrees.
		rotateAnimator.setRepeatCount(-1);
		rotateAnimator.setRepeatMode(1);
		rotateAnimator.addUpdateListener(animation -> onRotateUpdate(animation));

		gapAnimator = ValueAnimator.ofFloat(30.0f, 320.0f);
		gapAnimator.setDuration(600L);
		gapAnimator.setInterpolator(new LinearInterpolator());
		gapAnimator.setRepeatCount(-1);
		// Mode 2 is REVERSE: the gap runs 30 to 320 and then 320 back to 30, so the drawn arc
		// shrinks from 330 to 40 degrees and grows back.
		gapAnimator.setRepeatMode(2);
		gapAnimator.addUpdateListener(animation -> onGapUpdate(animation));

		animatorSet = new AnimatorSet();
		animatorSet.playTogether(rotateAnimator, gapAnimator);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.attrIdSet124);
		// Index 2 of the attribute set gives the stroke width in pixels and index 1 the color. The
		// fallback 8.0 is used as raw pixels.
		strokeWidth = array.getDimension(2, 8.0f);
		progressColor = array.getColor(1, Color.BLUE);
		gapAngle = 30.0f;
		// The ring starts as 330 degrees of arc with a 30 degree gap.
		sweepAngle = 360.0f - gapAngle;
		array.recycle();
	}

	private void initPaint() {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(progressColor);
	}

	private void onRotateUpdate(ValueAnimator animator) {
		rotation = (Float) animator.getAnimatedValue();
		invalidate();
	}

	private void onGapUpdate(ValueAnimator animator) {
		gapAngle = (Float) animator.getAnimatedValue();
		sweepAngle = 360.0f - gapAngle;
		invalidate();
	}

	public void clearAnimatorListeners() {
		if (animatorSet != null) {
			animatorSet.removeAllListeners();
		}
		if (rotateAnimator != null) {
			rotateAnimator.removeAllUpdateListeners();
		}
		if (gapAnimator != null) {
			gapAnimator.removeAllUpdateListeners();
		}
	}

	public void startAnimators() {
		// The isRunning check keeps a running set from restarting when both onAttachedToWindow and
		// setVisibility(VISIBLE) call this.
		if (animatorSet != null && !animatorSet.isRunning()) {
			animatorSet.start();
		}
	}

	public void stopAnimators() {
		if (animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
		}
	}

	public int getProgressColor() {
		return progressColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimators();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimators();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rotating the canvas about the view center spins the arc without touching arcBounds.
		canvas.rotate(rotation, getWidth() / 2.0f, getHeight() / 2.0f);
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		// square view: the smaller content side plus the larger padding
		int size = Math.min(widthSize - horizontalPadding, heightSize - verticalPadding) + Math.max(horizontalPadding, verticalPadding);
		// For example, a 200 by 300 spec with 10 px padding on every side gives min(180, 280) + 20
		// = 200, a 200 by 200 square. Spec modes are ignored, so only the size values count.
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A stroke is centered on its path, so insetting by half the stroke keeps the whole ring
		// inside the padding.
		float halfStroke = strokeWidth / 2.0f;
		float left = getPaddingLeft() + halfStroke;
		float top = getPaddingTop() + halfStroke;
		float right = w - getPaddingRight() - halfStroke;
		float bottom = h - getPaddingBottom() - halfStroke;
		arcBounds.set(left, top, right, bottom);
	}

	public void setGapAnimationDuration(long duration) {
		// Changes only the gap animator, so the rotation and the gap can then cycle at different
		// rates.
		gapAnimator.setDuration(duration);
	}

	public void setProgressColor(int color) {
		progressColor = color;
		paint.setColor(color);
		invalidate();
	}

	public void setRotateAnimationDuration(long duration) {
		rotateAnimator.setDuration(duration);
	}

	public void setStrokeWidth(float width) {
		strokeWidth = width;
		paint.setStrokeWidth(width);
		// arcBounds is recomputed at the current size because its inset depends on the stroke
		// width.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		invalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Listeners must be reattached before starting. A set started without them would change no
		// fields and trigger no redraw.
		if (visibility == VISIBLE) {
			initAnimators();
			startAnimators();
		} else {
			stopAnimators();
			clearAnimatorListeners();
		}
	}
}
