/*
 * Draws a row of evenly spaced step thumbs over a track with a progress fill. Progress runs from 0
 * to max, and touch and setProgress round it to the nearest multiple of step. onSizeChanged lays
 * out the track and thumb rectangles, and onDraw paints the background, the fill, then one thumb
 * per step, highlighting each step up to the current one when enabled. Touch picks the step under
 * the finger on each move and on release, while a press alone changes nothing. onMeasure sizes the
 * view from the step count, so each step interval gets preferredWidth when the parent allows it.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.resources.AttrIds;
import util.ColorUtil;
import util.DebugConfig;

public class StepSeekBar extends View {
    private Drawable backgroundThumb;
    private int max;
    /**
     * Width given to each step interval when measuring against an AT_MOST width.
     */
    private int preferredWidth;
    private Drawable progressDrawable;
    private Rect progressRect = new Rect();
    private int progress;
    /**
     * Size of one step in progress units; touch and setProgress round progress to multiples of it.
     */
    private int step;
    private Drawable stepThumb;
    private Rect thumbRect = new Rect();
    /**
     * Side of each square step thumb in pixels; the track is also inset by half of it at each end.
     */
    private int thumbSize;
    private float touchX;
    private float touchY;
    private boolean touching;
    private Rect trackRect = new Rect();
    private int trackHeight;
    /**
     * -1 means unset; any other value makes onMeasure recompute preferredWidth as this fraction of
     * the offered width.
     */
    private float widthRatio;

    public StepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getResources().obtainAttributes(attrs, AttrIds.attrIdSet108);
        backgroundThumb = ta.getDrawable(1);
        stepThumb = ta.getDrawable(8);
        progressDrawable = ta.getDrawable(4);
        // Progress read from attributes is used as given, without rounding to a step.
        progress = ta.getInt(3, 0);
        max = ta.getInt(2, 100);
        step = ta.getInt(0, 5);
        this.thumbSize = ta.getDimensionPixelSize(9, 48);
        this.trackHeight = ta.getDimensionPixelSize(5, 6);
        this.preferredWidth = ta.getDimensionPixelSize(6, 128);
        this.widthRatio = ta.getFloat(7, -1.0f);
        ta.recycle();
    }

    private void drawBackground(Canvas canvas) {
        if (this.progressDrawable != null) {
            Drawable background = null;
            // A layer list supplies its background layer and draws nothing if it has none; any
            // other drawable serves as the background itself, stretched over the track.
            if (this.progressDrawable instanceof LayerDrawable) {
                background = ((LayerDrawable) this.progressDrawable).findDrawableByLayerId(android.R.id.background);
                if (background == null) {
                    return;
                }
            } else {
                background = this.progressDrawable;
            }
            background.setBounds(this.trackRect);
            background.draw(canvas);
        }
    }

    private void drawProgress(Canvas canvas) {
        Drawable drawable = null;
        // The fill is drawn only when the view is enabled and progress is above 0.
        if (isEnabled() && this.progressDrawable != null && this.progress > 0) {
            // Fill length is progress/max of the track: 50 of 100 on a 400 px track gives 200.
            this.progressRect.right = this.progressRect.left + ((int) ((((float) this.progress) / ((float) this.max)) * ((float) this.trackRect.width())));
            if (this.progressDrawable instanceof LayerDrawable) {
                drawable = ((LayerDrawable) this.progressDrawable).findDrawableByLayerId(android.R.id.progress);
                if (drawable == null) {
                    return;
                }
                if (drawable instanceof ClipDrawable) {
                    drawable.setBounds(this.trackRect);
                    // ClipDrawable level on a 0 to 10000 scale: 200 px of a 400 px track gives
                    // 5000.
                    drawable.setLevel(((int) (((float) this.progressRect.width()) * 10000.0f)) / this.trackRect.width());
                } else {
                    drawable.setBounds(this.progressRect);
                }
            } else {
                // A plain drawable is drawn twice: once stretched over the track as the
                // background, and again over the fill.
                drawable = this.progressDrawable;
                drawable.setBounds(this.progressRect);
            }
            drawable.draw(canvas);
        }
    }

    private void drawSteps(Canvas canvas) {
        // Index of the current step, truncated: progress 50 with step 25 gives 2.
        int stepProgress = this.progress / this.step;
        // Pixel spacing between steps: max 100, step 25 and a 400 px track give 4 intervals, so 5
        // thumbs 100 px apart.
        float offset = ((float) this.trackRect.width()) / ((float) (this.max / this.step));
        for (int i = 0; i <= this.max / this.step; i++) {
            // The left edge is the padding plus i intervals; because the track is inset by half a
            // thumb, this centres thumb i on its track point.
            this.thumbRect.offsetTo(getPaddingLeft() + ((int) (i * offset)), this.thumbRect.top);
            // The current step gets stepThumb and every other step gets backgroundThumb. Steps at
            // or below the current one are drawn selected when enabled: at index 2, steps 0 to 2
            // are selected and steps 3 and 4 are normal.
            Drawable thumb = stepProgress >= i ? stepProgress == i ? this.stepThumb : this.backgroundThumb : this.backgroundThumb;
            if (thumb != null) {
                thumb.setState(isEnabled() && stepProgress >= i ? ColorUtil.STATE_SELECTED : ColorUtil.STATE_NORMAL);
                thumb.setBounds(this.thumbRect);
                // getCurrent draws the child chosen by the state when the drawable is a state
                // list.
                thumb.getCurrent().draw(canvas);
            }
        }
    }

    private void seekToTouch(float x, float y) {
        // Maps x to a progress clamped to 0..max, then rounds it to the nearest step. Example:
        // left 24, width 400, max 100 and x 170 give 36.5, which rounds to 37; 37 / 25 = 1.48
        // rounds to 1, giving 25. The y coordinate plays no part.
        int rawProgress = Math.min(Math.max(0, Math.round(((x - ((float) this.trackRect.left)) / ((float) this.trackRect.width())) * ((float) this.max))), this.max);
        int stepProgress = Math.round(((float) rawProgress) / ((float) this.step)) * this.step;
        if (DebugConfig.DEBUG) {
            Log.e("StepSeekBar", "handleUpTouch-->progress:" + rawProgress + " stepProgress:" + stepProgress);
        }
        // Redraws only when the step changes.
        if (stepProgress != this.progress) {
            this.touchX = x;
            this.touchY = y;
            this.progress = stepProgress;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        drawSteps(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.widthRatio != -1.0f) {
            this.preferredWidth = (int) (((float) MeasureSpec.getSize(widthMeasureSpec)) * this.widthRatio);
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // Desired width gives each interval preferredWidth, plus one thumb and the padding:
            // max 100, step 25, width 128 and thumb 48 give 4 * 128 + 48 = 560 before padding.
            int width = ((this.max / this.step) * this.preferredWidth) + this.thumbSize + getPaddingLeft() + getPaddingRight();
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (DebugConfig.DEBUG) {
                Log.e("StepSeekBar", "mMaxWidth:" + maxWidth + " width:" + width);
            }
            // The width is capped at the offered size, and an offered size of 0 or less means no
            // cap; the mode becomes EXACTLY. EXACTLY and UNSPECIFIED specs pass through unchanged.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth <= 0 ? width : width > maxWidth ? maxWidth : width, MeasureSpec.EXACTLY);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Tall enough for the larger of the thumb and the track, plus padding.
            int height = Math.max(this.thumbSize, this.trackHeight) + getPaddingTop() + getPaddingBottom();
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (DebugConfig.DEBUG) {
                Log.e("StepSeekBar", "mMaxHeight:" + maxHeight + " height:" + height);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight <= 0 ? height : height > maxHeight ? maxHeight : height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The track runs from half a thumb inside each padded edge, so the end thumbs fit, and is
        // centred vertically in the content; the fill starts empty at the track's left.
        this.thumbRect.set(0, 0, this.thumbSize, this.thumbSize);
        int top = ((((h - getPaddingTop()) - getPaddingBottom()) - this.trackHeight) / 2) + getPaddingTop();
        this.trackRect.set(getPaddingLeft() + (this.thumbRect.width() / 2), top, (w - getPaddingRight()) - (this.thumbRect.width() / 2), this.trackHeight + top);
        this.progressRect.set(this.trackRect.left, this.trackRect.top, this.trackRect.left, this.trackRect.bottom);
        // Only the vertical position is fixed here; drawSteps sets x for each step.
        this.thumbRect.offsetTo(0, getPaddingTop() + ((((h - getPaddingTop()) - getPaddingBottom()) - this.thumbSize) / 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (DebugConfig.DEBUG) {
            Log.d("StepSeekBar", "onTouchEvent:" + event.getX() + " " + event.getY());
        }
        // Every action is consumed while enabled. A down only records the point, so a tap without
        // movement changes progress on release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchX = event.getX();
                this.touchY = event.getY();
                this.touching = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                seekToTouch(event.getX(), event.getY());
                this.touching = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                seekToTouch(event.getX(), event.getY());
                return true;
            default:
                return true;
        }
    }

    public void setBackgroundThumbDrawable(Drawable drawable) {
        this.backgroundThumb = drawable;
        postInvalidate();
    }

    public void setOnStepChangedListener(OnStepChangedListener listener) {
    }

    public void setProgress(int value) {
        // Rounds to the nearest step: 37 with step 25 gives 25, and 38 gives 50. Redraws only when
        // the value changes.
        int stepProgress = Math.round(((float) value) / ((float) this.step)) * this.step;
        if (DebugConfig.DEBUG) {
            Log.e("StepSeekBar", "progress:" + value + " stepProgress:" + stepProgress);
        }
        if (stepProgress != this.progress) {
            this.progress = stepProgress;
            postInvalidate();
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        this.progressDrawable = drawable;
        postInvalidate();
    }

    public void setStepThumbDrawable(Drawable drawable) {
        this.stepThumb = drawable;
        postInvalidate();
    }

    public interface OnStepChangedListener {
    }
}
