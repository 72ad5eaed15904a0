/*
 * Draws a drawable inset inside a square view and spins the whole view with an endless linear
 * animator, optionally behind a translucent disc. The animator drives setDegrees, which applies
 * View rotation around the centre set in onDraw. The animator runs only while the view is attached
 * and rotation is enabled, and updateAnimation reconciles those two flags whenever either one
 * changes. Pausing stores the animator's play time and resuming seeks back to it, so the spin
 * continues from where it stopped. A different media item restarts the cycle from zero.
 */
package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import app.theme.ThemeManager;

import com.prisario.mediaplayer.entity.MediaItem;

import util.DensityUtil;

public class RotationalView extends View {
    private float degrees;
    /**
     * Fraction of half the view size used for the image and disc outside effect mode; 0.82 leaves
     * an 18% margin on each side.
     */
    private float circleScale = 0.82f;
    private MediaItem mediaItem;
    private Drawable imageDrawable;
    private ObjectAnimator animator;
    /**
     * Play time saved on pause and restored on resume; restartAnimation zeroes it while stopped.
     */
    private long currentPlayTime;
    private Paint paint;
    private float shadowOffset;
    private boolean attached;
    private boolean rotateEnabled;
    /**
     * Inset fraction used only in effect mode: with a size of 100 the image inset is 100 × 0.3 =
     * 30 px.
     */
    private float ringScale = 0.7f;
    private boolean effectMode = false;
    private boolean showShadow = false;

    public RotationalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void updateAnimation() {
        boolean start = rotateEnabled && attached;
        if (start) {
            resumeAnimation();
        } else {
            pauseAnimation();
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        // The "degrees" property makes the animator call setDegrees every frame. Going from 0 to
        // 359 over 30000 ms with linear timing gives about 12 degrees per second, repeated
        // forever.
        animator = ObjectAnimator.ofFloat(this, "degrees", 0f, 359f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(30000);

        shadowOffset = DensityUtil.dpToPx(context, 5);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The fill color depends on the theme's toolbar flag; this paint draws only the shadow
        // disc.
        paint.setColor(ThemeManager.getInstance().getCurrentStyle().isToolbarVisible() ? 0x262B2B2B : 0x26FFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    private void pauseAnimation() {
        // The play time has to be read before cancel so that resume can seek back to it.
        if (animator != null && animator.isRunning()) {
            currentPlayTime = animator.getCurrentPlayTime();
            animator.cancel();
        }
    }

    private void resumeAnimation() {
        if (animator != null && !animator.isRunning()) {
            // Seeking before start makes the spin continue from the saved position instead of from
            // zero.
            animator.setCurrentPlayTime(currentPlayTime);
            animator.start();
        }
    }

    public void restartAnimation() {
        if (animator != null) {
            // While spinning, cancel followed by start begins a new cycle. When stopped, the saved
            // time and the angle are reset so the next resume starts at 0 degrees.
            if (animator.isRunning()) {
                animator.cancel();
                animator.start();
            } else {
                this.currentPlayTime = 0L;
                setDegrees(0f);
            }
        }
    }

    public void setMediaItem(MediaItem mediaItem) {
        // The item must be non-null because equals is called on it; an equal item keeps the
        // current angle.
        if (!mediaItem.equals(this.mediaItem)) {
            this.mediaItem = mediaItem;
            restartAnimation();
        }
    }

    public void setImageDrawable(int resid) {
        setImageDrawable(getResources().getDrawable(resid));
    }

    public RotationalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setImageDrawable(Drawable drawable) {
        this.imageDrawable = drawable;
        invalidate();
    }

    public long getCurrentPlayTime() {
        if (animator != null) {
            return animator.getCurrentPlayTime();
        }
        return 0L;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Half the shorter side; for example a 200×200 view gives a size of 100.
        int size = (Math.min(width, height)) / 2;
        if (size > 0) {
            // The pivot is placed at the centre so setRotation spins the view in place.
            setPivotX(width / 2);
            setPivotY(height / 2);
            // This inset applies to effect mode; the branches below replace it otherwise. With a
            // size of 100 and no shadow the inset is 100 × 0.18 = 18, giving bounds 18..182. With
            // the shadow on, the disc radius is 82 and the inset becomes 18 + shadowOffset.
            float dw = size * (1 - ringScale);
            if (!effectMode) {
                if (showShadow) {
                    float cd = size * circleScale;
                    canvas.drawCircle(width / 2, height / 2, cd, paint);
                    dw = size - cd + shadowOffset;
                } else {
                    dw = size * (1 - circleScale);
                }
            }
            int wd = (int) dw;
            // A bitmap whose pixels are missing or recycled is not drawn. Any exception from draw
            // is swallowed, so a bad image leaves only the disc.
            if (imageDrawable != null && (!(imageDrawable instanceof BitmapDrawable)
                    || (((BitmapDrawable) imageDrawable).getBitmap() != null && !((BitmapDrawable) imageDrawable).getBitmap().isRecycled()))) {
                imageDrawable.setBounds(wd, wd, width - wd, height - wd);
                try {
                    imageDrawable.draw(canvas);
                } catch (Exception ignore) {
                }
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Force a square size
        int squareSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // Measures again with the shorter measured side as an exact size for both dimensions, so
        // 300×200 becomes 200×200.
        widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec(squareSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrentPlayTime(long currentPlayTime) {
        if (animator != null) {
            this.currentPlayTime = currentPlayTime;
            animator.setCurrentPlayTime(currentPlayTime);
        }
    }

    @Keep
    public void setDegrees(float degrees) {
        // Skips setRotation when the angle has not changed.
        if (this.degrees != degrees) {
            this.degrees = degrees;
            this.setRotation(degrees);
        }
    }

    public void setEffectMode(boolean effectMode) {
        this.effectMode = effectMode;
        invalidate();
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        // Only a real change triggers updateAnimation.
        if (this.rotateEnabled != rotateEnabled) {
            this.rotateEnabled = rotateEnabled;
            updateAnimation();
        }
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
    }
}
