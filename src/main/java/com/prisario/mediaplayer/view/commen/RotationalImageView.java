/*
 * An image view that spins its drawable continuously and draws a fixed translucent ring around it.
 * An ObjectAnimator drives the degrees property through setDegrees, and onDraw rotates only the
 * image, not the ring. Spinning runs only while rotation is enabled and the view is attached;
 * pausing remembers the play time so spinning resumes from the same angle.
 */
package com.prisario.mediaplayer.view.commen;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

public class RotationalImageView extends AppCompatImageView {

    private float degrees;
    private boolean attached;
    private boolean rotateEnabled;
    private ObjectAnimator rotateAnimator;
    private Paint circlePaint;

    public RotationalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The animator calls setDegrees by reflection, stepping from 0 to 359 degrees over 30
        // seconds, about 12 degrees a second, and repeating forever.
        rotateAnimator = ObjectAnimator.ofFloat(this, "degrees", 0, 359);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setDuration(30 * 1000);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0x33000000);
        // The ring's stroke width is taken from the left padding at construction time.
        circlePaint.setStrokeWidth(getPaddingLeft());
        circlePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateAnimationState();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared before updateAnimationState so detaching always pauses the spin.
        attached = false;
        updateAnimationState();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        canvas.save();
        canvas.rotate(degrees, viewWidth / 2.0f, viewHeight / 2.0f);
        super.onDraw(canvas);
        // Restoring first keeps the ring out of the rotation.
        canvas.restore();
        float strokeWidth = circlePaint.getStrokeWidth();
        // The stroke is centred on the radius, so subtracting its width keeps the whole ring
        // inside the view.
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, (Math.min(viewWidth, viewHeight) - strokeWidth) / 2f, circlePaint);
    }

    /**
     * Kept so shrinking tools leave the name intact for the animator's reflective "degrees"
     * lookup.
     */
    @Keep
    public void setDegrees(float degrees) {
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

    private long savedPlayTime;

    private void updateAnimationState() {
        boolean running = rotateEnabled && attached;
        if (running) {
            startAnimation();
        } else {
            pauseAnimation();
        }
    }

    private void pauseAnimation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            savedPlayTime = rotateAnimator.getCurrentPlayTime();
            // Cancelling resets the animator, so the saved play time is what lets startAnimation
            // resume at the same angle.
            rotateAnimator.cancel();
        }
    }

    private void startAnimation() {
        if (rotateAnimator != null && !rotateAnimator.isRunning()) {
            rotateAnimator.start();
            // The play time has to be set after start, because start begins again from zero.
            rotateAnimator.setCurrentPlayTime(savedPlayTime);
        }
    }
}
