/*
 * Draws a horizontal volume slider on a canvas and turns touches into an integer progress from 0
 * to max. Size changes and every progress change run updateRects, which lays out the track, the
 * filled part and the thumb. onDraw then paints the progress drawable into those rectangles and
 * draws the thumb on top. Once progress passes half the range, the filled track is split into two
 * layers and the thumb overlay gets a warning tint; below that, the overlay takes the theme's link
 * colour. Touch down jumps to the touched spot, moves drag by relative distance, up or cancel ends
 * the gesture, and right-to-left layouts mirror both drawing and touch mapping.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;

import app.resources.AttrIds;
import app.theme.ThemeManager;
import app.audio.AudioFocusHelper;
import util.ColorUtil;

public class VolumeSeekBar extends View {

    /**
     * Within one gesture, the jump on touch down is reported through onProgressChanged before
     * onStartTrackingTouch. Further changes follow during the gesture, and stop comes on up or
     * cancel. Programmatic setProgress calls report with fromUser false.
     */
    public static interface OnVolumeSeekListener {

        void onStopTrackingTouch(VolumeSeekBar seekBar);

        void onProgressChanged(VolumeSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VolumeSeekBar seekBar);
    }

    /**
     * Size of one volume step in progress units, used to bucket progress when choosing the half of
     * the range. It reads the static maxVolume, which class initialisation sets before any
     * instance exists; a maximum of 30 gives a step of 2.
     */
    private int volumeStep = maxVolume / 15;
    private static final int maxVolume = AudioFocusHelper.getInstance().getMaxVolume();
    private Drawable progressDrawable;
    private Drawable thumbDrawable;
    private Drawable thumbOverlayDrawable;
    private Rect trackRect;
    private Rect progressRect;
    private Rect thumbRect;
    private int trackThickness;
    /**
     * Own pressed flag, returned by the isPressed override instead of View's own state.
     */
    private boolean pressed;
    private int max;
    private int progress;
    private boolean touchable;
    private OnVolumeSeekListener seekListener;
    private PointF touchPoint;

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchable = false;
        this.max = 30;
        this.progress = 0;
        this.trackRect = new Rect();
        this.progressRect = new Rect();
        this.thumbRect = new Rect();
        this.touchPoint = new PointF();
        this.trackThickness = 0;
        // Values are read by index into attrIdSet153: 6 thumb, 7 thumb overlay, 4 progress
        // drawable, 3 initial progress, 5 track thickness, 2 max, 0 touchable. Missing numbers and
        // flags keep the defaults set just above, and missing drawables come back null.
        TypedArray a = getResources().obtainAttributes(attrs, AttrIds.attrIdSet153);
        this.thumbDrawable = a.getDrawable(6);
        this.thumbOverlayDrawable = a.getDrawable(7);
        this.progressDrawable = a.getDrawable(4);
        this.progress = a.getInt(3, this.progress);
        this.trackThickness = a.getDimensionPixelOffset(5, this.trackThickness);
        this.max = a.getInt(2, this.max);
        this.touchable = a.getBoolean(0, this.touchable);
        a.recycle();
        setEnabled(isEnabled());
    }

    /**
     * Turns a horizontal finger movement into a progress change in proportion to the track width,
     * truncated toward zero and negated in right-to-left layouts. With max 30 and a 300 px track,
     * a 25 px move gives 30*25/300 = 2.5, so 2 steps. Returns false when the move is under one
     * step.
     */
    private boolean dragBy(float dx, float dy) {
        int progressDelta = (isRtlLayout() ? -((int) ((((float) this.max) * dx) / ((float) this.trackRect.width()))) : (int) ((((float) this.max) * dx) / ((float) this.trackRect.width())));
        if (progressDelta != 0) {
            setProgressInternal(this.progress + progressDelta, true);
            return true;
        }
        return false;
    }

    private void drawProgress(Canvas canvas) {
        if (this.progressDrawable == null) {
            return;
        }
        canvas.save();
        // Mirroring the canvas around the view's centre makes anything drawn from the track's left
        // end appear from its right end in right-to-left layouts.
        if (isRtlLayout()) {
            canvas.scale(-1.0f, 1.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
        }
        Drawable drawable = this.progressDrawable;
        if (drawable instanceof LayerDrawable) {
            Drawable background = ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.background);
            if (background != null) {
                background.setBounds(this.trackRect);
                background.draw(canvas);
            }
            Drawable progress = ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.progress);
            int newColor;
            // Integer division by volumeStep buckets both sides before comparing, so this branch
            // starts only past half the range in whole steps. With a step of 1 and max 30,
            // progress 16 gives 32 > 30 and takes it, while 15 gives 30 and does not.
            if ((this.progress / this.volumeStep) * 2 > this.max / this.volumeStep) {
                // Upper half of the range: draw the second layer and tint the thumb with a warning colour
                Drawable secondProgress = ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.secondaryProgress);
                if (secondProgress != null) {
                    if (secondProgress instanceof ClipDrawable) {
                        secondProgress.setBounds(this.trackRect);
                        // ClipDrawable levels run from 0 to 10000. The level is the progress
                        // fraction on that scale, shrunk by (track width minus half the thumb
                        // width) over track width. For progress 20 of 30, a 300 px track and a 40
                        // px thumb: 6666.67 * 280 / 300 gives 6222.
                        secondProgress.setLevel((int) ((((((float) this.progress) * 10000.0f) / ((float) this.max)) * ((float) (this.trackRect.width() - (this.thumbRect.width() / 2)))) / ((float) this.trackRect.width())));
                    } else {
                        secondProgress.setBounds(this.progressRect);
                    }
                    secondProgress.draw(canvas);
                }
                if (progress != null) {
                    if (progress instanceof ClipDrawable) {
                        progress.setBounds(this.trackRect);
                        // In the upper half the main layer is pinned at half the track, with the
                        // same shrink factor. It is drawn after the second layer, over its lower
                        // half.
                        progress.setLevel((int) ((((float) (this.trackRect.width() - (this.thumbRect.width() / 2))) * 5000.0f) / ((float) this.trackRect.width())));
                    } else {
                        progress.setBounds(this.progressRect);
                    }
                    progress.draw(canvas);
                }
                newColor = -42183;
            } else {
                if (progress != null) {
                    if (progress instanceof ClipDrawable) {
                        progress.setBounds(this.trackRect);
                        progress.setLevel((int) ((((((float) this.progress) * 10000.0f) / ((float) this.max)) * ((float) (this.trackRect.width() - (this.thumbRect.width() / 2)))) / ((float) this.trackRect.width())));
                    } else {
                        progress.setBounds(this.progressRect);
                    }
                    progress.draw(canvas);
                }
                newColor = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
            }
            // The overlay tint is reapplied on each draw of a layered progress drawable, so it
            // follows the current half of the range without a separate update call.
            setThumbOverlayColor(ColorStateList.valueOf(newColor));
        } else {
            // A non-layered progress drawable is simply stretched over progressRect, the filled
            // part computed by updateRects, with no colour change.
            drawable.setBounds(this.progressRect);
            this.progressDrawable.draw(canvas);
        }
        canvas.restore();
    }

    private void drawThumb(Canvas canvas) {
        if (this.thumbDrawable != null) {
            this.thumbDrawable.setBounds(this.thumbRect);
            this.thumbDrawable.draw(canvas);
        }
        if (this.thumbOverlayDrawable != null) {
            this.thumbOverlayDrawable.setBounds(this.thumbRect);
            this.thumbOverlayDrawable.draw(canvas);
        }
    }

    private boolean isRtlLayout() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void seekToTouch(float x, float y) {
        // Maps touch x to progress by its share of the track, measured from the left edge, or from
        // the right edge in right-to-left layouts. The result is truncated and then clamped by
        // setProgressInternal. With the track from 20 to 280 and max 30, x = 150 gives 30*130/260
        // = 15.
        int progress = (isRtlLayout() ? (int) ((((float) this.max) * ((((float) this.trackRect.right) - x) / ((float) this.trackRect.width())))) : (int) ((((float) this.max) * ((x - ((float) this.trackRect.left)) / ((float) this.trackRect.width())))));
        setProgressInternal(progress, true);
    }

    /**
     * Clamps to 0..max first. A user change landing on the current value is dropped, so repeated
     * touches on the same step don't notify again. Programmatic calls always relayout, redraw and
     * notify, even with an unchanged value. Rectangles are recomputed before invalidate so the
     * next draw uses the new thumb position.
     */
    public void setProgressInternal(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > this.max) {
            progress = this.max;
        }
        if (!(fromUser && this.progress == progress)) {
            this.progress = progress;
            updateRects(getWidth(), getHeight());
            invalidate();
            if (this.seekListener != null) {
                this.seekListener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    private void setViewPressed(boolean pressed) {
        this.pressed = pressed;
        invalidate();
    }

    /**
     * Does nothing until the view has a size. A zero thickness becomes a quarter of the height (12
     * px for 48 px) and is then kept. The thumb is as tall as the padded height, with its width
     * from the drawable's aspect ratio. The track is shortened by one thumb width and shifted
     * right by half of it, so the thumb centre can reach both ends. With width 300, no padding and
     * a 40 px thumb, the track runs from 20 to 280.
     */
    private void updateRects(int width, int height) {
        if (width != 0 && height != 0) {
            if (this.trackThickness == 0) {
                this.trackThickness = (int) (((double) height) / 4.0d);
            }
            float progressFactor = this.max > 0 ? ((float) this.progress) / ((float) this.max) : 0.0f;
            int thumbSize = height - getPaddingTop() - getPaddingBottom();
            int thumbWidth;
            if (this.thumbDrawable != null) {
                thumbWidth = (int) (((float) this.thumbDrawable.getIntrinsicWidth()) / ((float) this.thumbDrawable.getIntrinsicHeight()) * ((float) thumbSize));
            } else {
                thumbWidth = thumbSize;
            }
            this.trackRect.set(0, 0, (width - getPaddingLeft()) - getPaddingRight() - thumbWidth, this.trackThickness);
            this.trackRect.offsetTo(getPaddingLeft() + (thumbWidth / 2), (height - this.trackThickness) / 2);
            this.progressRect.set(this.trackRect);
            // In right-to-left layouts the factor is inverted, so the thumb centre lands at track
            // left + width * (1 - progress/max). progressRect then spans from the thumb to the
            // track's right end.
            if (isRtlLayout()) {
                progressFactor = 1.0f - (((float) this.progress) / ((float) this.max));
                this.progressRect.left = (int) (((float) this.trackRect.right) - (((float) this.trackRect.width()) * progressFactor));
            }
            this.progressRect.right = (int) (((float) this.trackRect.left) + (((float) this.trackRect.width()) * progressFactor));
            this.thumbRect.set(0, 0, thumbWidth, thumbSize);
            // The thumb is centred horizontally on the end of the filled part and vertically in
            // the view.
            this.thumbRect.offsetTo(this.progressRect.right - (thumbWidth / 2), (height - this.thumbRect.height()) / 2);
            if (isRtlLayout()) {
                this.progressRect.left = this.progressRect.right;
                this.progressRect.right = this.trackRect.right;
            }
        }
    }

    public int getMax() {
        return this.max;
    }

    public int getProgress() {
        return this.progress;
    }

    public Drawable getProgressDrawable() {
        return this.progressDrawable;
    }

    /**
     * Reports the flag set by setViewPressed from touch handling.
     */
    public boolean isPressed() {
        return this.pressed;
    }

    protected void onDraw(Canvas canvas) {
        drawProgress(canvas);
        drawThumb(canvas);
    }

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        updateRects(width, height);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Down jumps to the touched point before telling the listener a gesture started.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setViewPressed(true);
            seekToTouch(event.getX(), event.getY());
            if (this.seekListener != null) {
                this.seekListener.onStartTrackingTouch(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // touchPoint moves only after a move that changed progress, so sub-step moves
            // accumulate from the last point that did.
            if (!dragBy(event.getX() - this.touchPoint.x, event.getY() - this.touchPoint.y)) {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            setViewPressed(false);
            if (this.seekListener != null) {
                this.seekListener.onStopTrackingTouch(this);
            }
            return true;
        } else {
            return true;
        }
        this.touchPoint.set(event.getX(), event.getY());
        return true;
    }

    public void setMax(int max) {
        // Values below 1 become 1000 rather than being rejected, and an equal value skips
        // relayout.
        if (max < 1) {
            max = 1000;
        }
        if (this.max != max) {
            this.max = max;
            updateRects(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setOnSeekBarChangeListener(OnVolumeSeekListener seekListener) {
        this.seekListener = seekListener;
    }

    @Keep
    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        invalidate();
    }

    public void setThumb(Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
        invalidate();
    }

    /**
     * The overlay is wrapped into a tintable form through DrawableCompat, then tinted and given
     * the enabled or disabled state matching the view, so the colour list resolves to the right
     * entry. postInvalidate allows calls from any thread.
     */
    public void setThumbOverlayColor(ColorStateList color) {
        if (this.thumbOverlayDrawable != null) {
            this.thumbOverlayDrawable = DrawableCompat.wrap(this.thumbOverlayDrawable);
            DrawableCompat.setTintList(this.thumbOverlayDrawable, color);
            this.thumbOverlayDrawable.setState(isEnabled() ? ColorUtil.ENABLED_STATE : ColorUtil.DISABLED_STATE);
            postInvalidate();
        }
    }

    /**
     * Same tinting, but always applies the enabled state, so a disabled view still shows the
     * enabled colour from the list.
     */
    public void setThumbOverlayKeepEnabledColor(ColorStateList color) {
        if (this.thumbOverlayDrawable != null) {
            this.thumbOverlayDrawable = DrawableCompat.wrap(this.thumbOverlayDrawable);
            DrawableCompat.setTintList(this.thumbOverlayDrawable, color);
            this.thumbOverlayDrawable.setState(ColorUtil.ENABLED_STATE);
            postInvalidate();
        }
    }
}
