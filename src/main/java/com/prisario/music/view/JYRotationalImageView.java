/*
 * Image view that turns its content around the center, one turn every 30 seconds, while rotation
 * is enabled and the view is attached. An ObjectAnimator calls setDegrees through the "degrees"
 * property, and onDraw rotates the canvas before the image draws. Pausing records the animator's
 * play time and cancels. Resuming starts the animator and seeks to that time, so the spin
 * continues where it stopped.
 */
package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

public class JYRotationalImageView extends AppCompatImageView {
	private float degrees;
	private boolean attached;
	private boolean rotateEnabled;
	// drives setDegrees through the "degrees" property
	private ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this, "degrees", 0.0f, 359.0f);
	private long savedPlayTime;

	public JYRotationalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatCount(-1);
		rotateAnimator.setDuration(30000L);
	}

	private void updateAnimationState() {
		// Both flags must be true to spin; either one turning false pauses.
		if (rotateEnabled && attached) {
			resumeAnimation();
		} else {
			pauseAnimation();
		}
	}

	private void pauseAnimation() {
		if (rotateAnimator != null && rotateAnimator.isRunning()) {
			// The play time is saved before cancel so resumeAnimation can seek back to it.
			savedPlayTime = rotateAnimator.getCurrentPlayTime();
			rotateAnimator.cancel();
		}
	}

	private void resumeAnimation() {
		if (rotateAnimator != null && !rotateAnimator.isRunning()) {
			rotateAnimator.start();
			// Seeking right after start continues from the saved point instead of jumping back to
			// 0 degrees.
			rotateAnimator.setCurrentPlayTime(savedPlayTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		updateAnimationState();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The flag is cleared before super.onDetachedFromWindow, so the animator is cancelled
		// first.
		attached = false;
		updateAnimationState();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep the rotation from affecting anything drawn after the image.
		canvas.save();
		canvas.rotate(degrees, getWidth() / 2.0f, getHeight() / 2.0f);
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * Kept so that ObjectAnimator, which finds this setter by name through reflection, still finds
	 * it after code shrinking.
	 */
	@Keep
	public void setDegrees(float degrees) {
		// An unchanged angle skips the redraw.
		if (this.degrees != degrees) {
			this.degrees = degrees;
			invalidate();
		}
	}

	public void setRotateEnabled(boolean enabled) {
		if (rotateEnabled != enabled) {
			rotateEnabled = enabled;
			updateAnimationState();
		}
	}
}
