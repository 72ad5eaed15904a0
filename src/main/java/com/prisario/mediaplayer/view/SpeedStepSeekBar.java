/*
 * Draws a seek track, horizontal or vertical, with a filled progress part, three step marks and a
 * thumb, and keeps an integer progress between 0 and max that the user sets by touch. updateLayout
 * turns progress/max into the track, fill, thumb and pressed-halo rectangles. onDraw only paints
 * from those rectangles, so nothing lines up until the first layout in onSizeChanged. A press
 * jumps progress to the touch point unless it lands on the thumb, and may snap it to a nearby mark
 * value; moves then drag it by relative amounts, and release snaps it with a tighter range. Each
 * progress change after construction passes through updateProgress or commitProgress, which clamp,
 * lay out, redraw and call the listener.
 */
package com.prisario.mediaplayer.view;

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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import media.player.hd.video.player.R;

import app.resources.AttrIds;
import util.ColorUtil;
import util.DensityUtil;

public class SpeedStepSeekBar extends View {
    private boolean vertical = false;
    private int max = 1000;
    private int progress = 0;

    private Drawable thumb;

    private Drawable thumbOverlay;
    private Drawable pressedThumb;
    private Drawable progressDrawable;
    /**
     * Track bounds. Horizontally it is inset by half the thumb width at each end, so the thumb
     * centre can reach both ends without leaving the padding.
     */
    private Rect trackRect = new Rect();

    /**
     * Filled part of the track, set by updateLayout from progress and used as the bounds of
     * progress drawables that are not clip drawables.
     */
    private Rect progressRect = new Rect();


    private Rect thumbRect = new Rect();
    /**
     * Bounds of the pressed halo, centred on the same point as the thumb but sized from the full
     * content height (or width when vertical).
     */
    private Rect pressedOverlayRect = new Rect();
    private boolean pressed;

    /**
     * Horizontal bars store the x of the progress point here; vertical bars store the x of the
     * thumb's centre.
     */
    private int thumbCenterX;


    /**
     * Pointer position of the last event that was applied; dragBy measures displacement from here.
     */
    private PointF lastTouch = new PointF();
    private OnSeekBarChangeListener listener;
    /**
     * Divisor for the thumb size against the content height (width when vertical); when
     * squareThumb is set the divisor is 2 instead.
     */
    private float scale = 1;
    private boolean squareThumb;


    /**
     * When set, progress is snapped to mark values both on press and on release.
     */
    private boolean snapOnRelease = true;
    /**
     * Multiplier from drag distance to track fraction; the constructor replaces this start value
     * with 1 through setFineDragEnabled.
     */
    private float dragFactor = 0.02f;
    private boolean fineDragEnabled = false;
    /**
     * When set, a press anywhere starts tracking; otherwise the press must land near the thumb.
     */
    private boolean clickDirectly = true;
    private boolean drawThumb = true;
    /**
     * Zero means updateLayout sets it to a quarter of the view height on the first layout, and
     * that value then stays for later sizes.
     */
    private int trackThickness = 0;
    /**
     * Mark drawables rebuilt in onSizeChanged and drawn in list order.
     */
    private List stepMarks;
    /**
     * Side length in pixels of each mark's square bounds.
     */
    private int stepMarkRadius;

    public SpeedStepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Absent attributes fall back to the field defaults above; absent drawables stay null, and
        // each drawing step skips a null drawable.
        TypedArray ta = getResources().obtainAttributes(attrs, AttrIds.attrIdSet154);
        thumb = ta.getDrawable(11);
        thumbOverlay = ta.getDrawable(12);
        progressDrawable = ta.getDrawable(9);
        pressedThumb = ta.getDrawable(0);
        progress = ta.getInt(8, progress);
        trackThickness = ta.getDimensionPixelOffset(10, trackThickness);
        max = ta.getInt(6, max);
        vertical = ta.getBoolean(5, vertical);
        squareThumb = ta.getBoolean(3, false);
        scale = ta.getFloat(4, 1);
        ta.recycle();

        // Runs the setEnabled override once so the overlay drawable gets the state that matches
        // the view's current enabled flag.
        setEnabled(isEnabled());
        // With fine drag off, dragFactor becomes 1, so a drag across the full track length moves
        // progress by max.
        setFineDragEnabled(false, 100);
        stepMarks = new ArrayList();
        stepMarkRadius = DensityUtil.dp2px(context, 7);
    }

    private void setViewPressed(boolean pressed) {
        this.pressed = pressed;
        invalidate();
    }

    private void seekToTouch(float x, float y) {
        int newProgress;
        if (!this.vertical) {
            // Touches within 8 px of the thumb's horizontal span change nothing, so pressing the
            // thumb starts a drag from the current value instead of a jump.
            if (x >= ((float) (this.thumbRect.left - 8)) && x <= ((float) (this.thumbRect.right + 8))) {
                return;
            }
        }
        // Vertical bars apply the same idea with the thumb's vertical span and no slack;
        // horizontal bars only reach this point from outside the thumb.
        if (!this.vertical || y < ((float) this.thumbRect.top) || y > ((float) this.thumbRect.bottom)) {
            if (this.vertical) {
                // Measured up from the track bottom. Example: bottom 500, height 400, y 300 gives
                // (500 - 300) / 400 * 1000 = 500.
                newProgress = (int) (((((float) this.trackRect.bottom) - y) / ((float) this.trackRect.height())) * ((float) this.max));
            } else if (isRtl()) {
                // Right-to-left measures from the right edge: right 600, width 500 and x 350 give
                // (600 - 350) / 500 * 1000 = 500.
                newProgress = (int) (((((float) this.trackRect.right) - x) / ((float) this.trackRect.width())) * ((float) this.max));
            } else {
                // Touches before the start or past the end give values below 0 or above max, which
                // updateProgress clamps.
                newProgress = (int) (((x - ((float) this.trackRect.left)) / ((float) this.trackRect.width())) * ((float) this.max));
            }
            // Marked as from the user, so an unchanged value causes no relayout and no listener
            // call.
            updateProgress(newProgress, true);
        }
    }

    /**
     * Turns a pointer displacement into a progress change of max * displacement * dragFactor /
     * track length, truncated toward zero, and returns false when that change is zero.
     */
    private boolean dragBy(float x, float y) {
        int delta;
        // Before the first layout the track is empty; returning here avoids dividing by zero.
        if (this.trackRect.width() == 0 || this.trackRect.height() == 0) {
            return false;
        }
        if (this.vertical) {
            // Screen y grows downward, so the sign is flipped: max 1000, height 400, dragFactor 1
            // and a move of -40 px give -(int)(-100) = 100, so moving up raises progress.
            delta = -((int) ((((float) this.max) * (y * this.dragFactor)) / ((float) this.trackRect.height())));
        } else if (!isRtl()) {
            delta = (int) ((((float) this.max) * (x * this.dragFactor)) / ((float) this.trackRect.width()));
        } else {
            // In right-to-left layouts, dragging to the right lowers progress.
            delta = -((int) ((((float) this.max) * (x * this.dragFactor)) / ((float) this.trackRect.width())));
        }
        // A move worth less than one unit returns false. The caller then keeps lastTouch
        // unchanged, so tiny moves add up until they are worth at least one unit.
        if (delta == 0) {
            return false;
        }
        updateProgress(this.progress + delta, true);
        return true;
    }

    private boolean isTouchOnThumb(float x, float y) {
        // The hit box is the thumb grown by 40 px on every side.
        return x >= ((float) (this.thumbRect.left - 40)) && x <= ((float) (this.thumbRect.right + 40)) && y >= ((float) (this.thumbRect.top - 40)) && y <= ((float) (this.thumbRect.bottom + 40));
    }

    private void drawProgress(Canvas canvas) {
        Drawable drawable = this.progressDrawable;
        if (drawable == null) {
            return;
        }
        // A layer list is drawn in two parts: its background layer is stretched over the whole
        // track, and its progress layer is drawn up to the progress. Any other drawable is
        // stretched over progressRect alone.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
            if (background != null) {
                background.setBounds(this.trackRect);
                background.draw(canvas);
            }
            Drawable progressLayer = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            if (progressLayer == null) {
                return;
            }
            if (!isEnabled()) {
                progressLayer.setState(ColorUtil.STATE_DISABLED);
            } else {
                progressLayer.setState(ColorUtil.STATE_ENABLED);
            }
            if (progressLayer instanceof ClipDrawable) {
                int width;
                progressLayer.setBounds(this.trackRect);
                // Gives the clip layer the view's direction, so clip gravity that depends on
                // direction fills from the correct side.
                DrawableCompat.setLayoutDirection(progressLayer, isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
                if (!this.vertical) {
                    // ClipDrawable levels run from 0 to 10000, and the fraction is scaled by
                    // (track - half thumb) / track. Example: track 500, thumb 40 and progress 500
                    // of 1000 give 480 * 5000 / 500 = 4800.
                    width = (int) ((((float) (this.trackRect.width() - (this.thumbRect.width() / 2))) * ((((float) this.progress) * 10000.0f) / ((float) this.max))) / ((float) this.trackRect.width()));
                } else {
                    width = (int) ((((float) (this.trackRect.height() - (this.thumbRect.height() / 2))) * ((((float) this.progress) * 10000.0f) / ((float) this.max))) / ((float) this.trackRect.height()));
                }
                progressLayer.setLevel(width);
            } else {
                // A progress layer that is not a clip drawable is stretched over progressRect
                // instead of receiving a level.
                progressLayer.setBounds(this.progressRect);
            }
            progressLayer.draw(canvas);
            return;
        }
        drawable.setBounds(this.progressRect);
        this.progressDrawable.draw(canvas);
    }

    private void drawStepMarks(Canvas canvas) {
        Iterator it = this.stepMarks.iterator();
        while (it.hasNext()) {
            ((Drawable) it.next()).draw(canvas);
        }
    }

    /**
     * Paints the pressed halo first, then the thumb, then the overlay, so the overlay ends up on
     * top. Each layer is skipped when null and is given a disabled or active state right before
     * drawing.
     */
    private void drawThumbs(Canvas canvas) {
        Drawable enabledDrawable;
        Drawable disabledDrawable;
        Drawable pressedDrawable = this.pressedThumb;
        // Uses this class's own pressed flag through the isPressed override, not the framework's
        // pressed state.
        if (pressedDrawable != null && isPressed()) {
            if (!isEnabled()) {
                this.pressedThumb.setState(ColorUtil.STATE_DISABLED);
            } else {
                this.pressedThumb.setState(ColorUtil.STATE_ACTIVE);
            }
            this.pressedThumb.setBounds(this.pressedOverlayRect);
            this.pressedThumb.draw(canvas);
        }
        Drawable thumbDrawable = this.thumb;
        if (thumbDrawable != null) {
            if (!isEnabled()) {
                disabledDrawable = this.thumb;
                disabledDrawable.setState(ColorUtil.STATE_DISABLED);
            } else {
                enabledDrawable = this.thumb;
                enabledDrawable.setState(ColorUtil.STATE_ACTIVE);
            }
            this.thumb.setBounds(this.thumbRect);
            this.thumb.draw(canvas);
        }
        Drawable overlayDrawable = this.thumbOverlay;
        if (overlayDrawable != null) {
            if (!isEnabled()) {
                disabledDrawable = this.thumbOverlay;
                disabledDrawable.setState(ColorUtil.STATE_DISABLED);
            } else {
                enabledDrawable = this.thumbOverlay;
                enabledDrawable.setState(ColorUtil.STATE_ACTIVE);
            }
            this.thumbOverlay.setBounds(this.thumbRect);
            this.thumbOverlay.draw(canvas);
        }
    }

    private boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    // Pulls a value near one of the step marks (75, 175, 275, 375) onto that mark.
    private int snapToMarkLoose(int raw) {
        // Each window spans 15 either side and includes its ends: 60 and 90 both give 75, while 91
        // stays 91. The values are absolute progress units, whatever max is.
        if (raw >= 60 && raw <= 90) {
            return 75;
        }
        if (raw >= 160 && raw <= 190) {
            return 175;
        }
        if (raw >= 260 && raw <= 290) {
            return 275;
        }
        // A value outside all four windows is returned unchanged.
        if (raw < 360 || raw > 390) {
            return raw;
        }
        return 375;
    }

    // Same as snapToMarkLoose, with a narrower capture range.
    private int snapToMarkStrict(int raw) {
        // Each window spans 10 either side: 85 gives 75 but 86 is kept, so release only snaps
        // values that are already close to a mark.
        if (raw >= 65 && raw <= 85) {
            return 75;
        }
        if (raw >= 165 && raw <= 185) {
            return 175;
        }
        if (raw >= 265 && raw <= 285) {
            return 275;
        }
        if (raw < 365 || raw > 385) {
            return raw;
        }
        return 375;
    }

    /**
     * Works like updateProgress from the user, except that relayout, redraw and the listener call
     * happen even when the value is unchanged; the touch handler calls it after snapping.
     */
    private void commitProgress(int value) {
        int clamped = value < 0 ? 0 : value;
        this.progress = clamped > this.max ? this.max : clamped;
        updateLayout(getWidth(), getHeight());
        invalidate();
        OnSeekBarChangeListener changeListener = this.listener;
        if (changeListener != null) {
            changeListener.onProgressChanged(this, this.progress, true);
        }
    }

    private void updateLayout(int w, int h) {
        int thumbH;
        int overlayH;
        // Does nothing while either size is zero, so calls made before measuring leave the
        // rectangles as they were.
        if (w != 0) {
            if (h != 0) {
                if (this.trackThickness == 0) {
                    this.trackThickness = h / 4;
                }
                // A max of 0 or less gives ratio 0 instead of a division by zero.
                float ratio = this.max > 0 ? ((float) this.progress) / ((float) this.max) : 0.0f;
                if (!this.vertical) {
                    // Thumb height is the content height divided by scale, or by 2 when
                    // squareThumb is set; the width then follows the thumb drawable's intrinsic
                    // aspect ratio.
                    int thumbSize = (int) (((float) ((h - getPaddingTop()) - getPaddingBottom())) / (!this.squareThumb ? this.scale : 2.0f));
                    int thumbW = thumbSize;
                    if (this.thumb != null) {
                        thumbW = (int) ((((float) this.thumb.getIntrinsicWidth()) / ((float) this.thumb.getIntrinsicHeight())) * ((float) thumbSize));
                    }
                    // Track length is the content width minus one thumb width, placed half a thumb
                    // in and centred vertically. Example: w 600, no padding, thumb 40, h 100 and
                    // thickness 25 give x 20 to 580 and y 37 to 62.
                    this.trackRect.set(0, 0, (w - getPaddingLeft()) - getPaddingRight() - thumbW, this.trackThickness);
                    this.trackRect.offsetTo(getPaddingLeft() + (thumbW / 2), (h - this.trackThickness) / 2);
                    this.progressRect.set(this.trackRect);
                    if (isRtl()) {
                        ratio = 1.0f - ratio;
                        this.progressRect.left = (int) (((float) this.trackRect.right) - (((float) this.trackRect.width()) * ratio));
                    }
                    // In right-to-left layouts the flipped ratio puts the thumb centre at
                    // left + width * (1 - progress/max); the fill then runs from there to the
                    // track's right edge.
                    this.progressRect.right = (int) (((float) this.trackRect.left) + (((float) this.trackRect.width()) * ratio));
                    this.thumbRect.set(0, 0, thumbW, thumbSize);
                    // The thumb is centred on progressRect.right, which is the progress point, and
                    // centred vertically in the view.
                    this.thumbRect.offsetTo(this.progressRect.right - (thumbW / 2), (h - this.thumbRect.height()) / 2);
                    this.thumbCenterX = this.progressRect.right;
                    // The halo is sized from the full content height, so with a scale above 1 it
                    // is larger than the thumb.
                    int overlaySize = (h - getPaddingTop()) - getPaddingBottom();
                    int overlayW = overlaySize;
                    if (this.pressedThumb != null) {
                        overlayW = (int) ((((float) this.pressedThumb.getIntrinsicWidth()) / ((float) this.pressedThumb.getIntrinsicHeight())) * ((float) overlaySize));
                    }
                    this.pressedOverlayRect.set(0, 0, overlayW, overlaySize);
                    this.pressedOverlayRect.offsetTo(this.progressRect.right - (overlayW / 2), (h - this.pressedOverlayRect.height()) / 2);
                    // Turns the fill into the span from the progress point to the track's right
                    // end.
                    if (isRtl()) {
                        this.progressRect.left = this.progressRect.right;
                        this.progressRect.right = this.trackRect.right;
                    }
                    return;
                }
                // The vertical case mirrors the horizontal one with the axes swapped. Thumb width
                // comes from the content width, thumb height from the drawable's aspect ratio, and
                // the track is inset half a thumb at top and bottom; layout direction is not used.
                int baseTrackW = (int) (((float) ((w - getPaddingLeft()) - getPaddingRight())) / (!this.squareThumb ? this.scale : 2.0f));
                if (this.thumb != null) {
                    thumbH = (int) ((((float) this.thumb.getIntrinsicHeight()) / ((float) this.thumb.getIntrinsicWidth())) * ((float) baseTrackW));
                } else {
                    thumbH = baseTrackW;
                }
                this.trackRect.set(0, 0, this.trackThickness, (h - getPaddingTop()) - getPaddingBottom() - thumbH);
                this.trackRect.offsetTo((w - this.trackThickness) / 2, getPaddingTop() + (thumbH / 2));
                this.progressRect.set(this.trackRect);
                // The fill grows upward from the track bottom: bottom 500, height 400 and ratio
                // 0.25 give a top of 400.
                this.progressRect.top = (int) (((float) this.trackRect.bottom) - (((float) this.trackRect.height()) * ratio));
                this.thumbRect.set(0, 0, baseTrackW, thumbH);
                this.thumbRect.offsetTo((w - this.thumbRect.width()) / 2, this.progressRect.top - (thumbH / 2));
                // Horizontal centre of the thumb, which is the same for every progress value.
                this.thumbCenterX = ((w - this.thumbRect.width()) / 2) + (baseTrackW / 2);
                int overlayW = (w - getPaddingLeft()) - getPaddingRight();
                if (this.pressedThumb != null) {
                    overlayH = (int) ((((float) this.pressedThumb.getIntrinsicHeight()) / ((float) this.pressedThumb.getIntrinsicWidth())) * ((float) overlayW));
                } else {
                    overlayH = overlayW;
                }
                this.pressedOverlayRect.set(0, 0, overlayW, overlayH);
                this.pressedOverlayRect.offsetTo((w - this.pressedOverlayRect.width()) / 2, this.progressRect.top - (overlayH / 2));
            }
        }
    }

    public void setFineDragEnabled(boolean enabled, long durationMs) {
        this.fineDragEnabled = enabled;
        if (enabled) {
            // The ratio of track width times 100 to durationMs, capped at 1: a 500 px track and
            // 100000 ms give 0.5. Before layout the track width is 0, so the ratio is 0 and falls
            // back to 0.3.
            float ppm = Math.min(((float) (this.trackRect.width() * 100)) / ((float) durationMs), 1.0f);
            if (ppm == 0.0f) {
                ppm = 0.3f;
            }
            this.dragFactor = ppm;
            return;
        }
        // With fine drag off, a drag of one track length moves progress by max.
        this.dragFactor = 1.0f;
    }

    /**
     * Clamps to 0..max, so 1200 with max 1000 becomes 1000.
     */
    protected void updateProgress(int value, boolean fromUser) {
        int clamped = value < 0 ? 0 : value;
        int newProgress = clamped > this.max ? this.max : clamped;
        // User-driven calls with an unchanged value stop here; programmatic calls always relayout,
        // redraw and notify.
        if (!fromUser || this.progress != newProgress) {
            this.progress = newProgress;
            updateLayout(getWidth(), getHeight());
            invalidate();
            if (this.listener != null) {
                this.listener.onProgressChanged(this, newProgress, fromUser);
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
     * Length of a horizontal track; for a vertical bar this returns the track thickness.
     */
    public int getSeekBarWidth() {
        return this.trackRect.width();
    }

    /**
     * Value from the last layout.
     */
    public int getThumbCenter() {
        return this.thumbCenterX;
    }

    /**
     * Reports the flag set by the touch handler; drawThumbs depends on it to show the halo.
     */
    @Override
    public boolean isPressed() {
        return this.pressed;
    }

    /**
     * Draws the fill first, the marks over it and the thumbs on top; setting drawThumb to false
     * hides the halo, thumb and overlay together.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawProgress(canvas);
        drawStepMarks(canvas);
        if (this.drawThumb) {
            drawThumbs(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateLayout(w, h);
        this.stepMarks.clear();
        // Marks sit at 75, 175 and 275 on a 0..375 scale of the track.
        for (int i = 0; i < 3; i++) {
            Drawable drawable = getResources().getDrawable(R.drawable.step_seek_bar_bg);
            int stepProgress = 75 + (i * 100);
            // Mark x is an integer fraction of the track: left 20, width 560 and mark 75 give 20 +
            // 560 * 75 / 375 = 132. Right-to-left measures from the right edge.
            int markX = isRtl() ? this.trackRect.right - ((this.trackRect.width() * stepProgress) / 375) : this.trackRect.left + ((this.trackRect.width() * stepProgress) / 375);
            // Each mark is a square of side stepMarkRadius, centred on that x and on the view's
            // vertical middle.
            drawable.setBounds(markX - (this.stepMarkRadius / 2), (getHeight() / 2) - (this.stepMarkRadius / 2), (this.stepMarkRadius / 2) + markX, (getHeight() / 2) + (this.stepMarkRadius / 2));
            this.stepMarks.add(drawable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the gesture is not consumed.
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.clickDirectly) {
                // The order is press, seek, snap, then onStartTrackingTouch. commitProgress
                // notifies the listener even when snapping leaves the value unchanged.
                setViewPressed(true);
                seekToTouch(event.getX(), event.getY());
                if (this.snapOnRelease) {
                    commitProgress(snapToMarkLoose(this.progress));
                }
                if (this.listener != null) {
                    this.listener.onStartTrackingTouch(this);
                }
            } else if (isTouchOnThumb(event.getX(), event.getY())) {
                setViewPressed(true);
                seekToTouch(event.getX(), event.getY());
                if (this.snapOnRelease) {
                    commitProgress(snapToMarkLoose(this.progress));
                }
                if (this.listener != null) {
                    this.listener.onStartTrackingTouch(this);
                }
            } else {
                // Any other press is consumed, but pressed stays false, so the following moves are
                // ignored and lastTouch is not updated.
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Drags only while pressed; when the move produces no progress change, lastTouch keeps
            // its old value.
            if (!this.pressed || !dragBy(event.getX() - this.lastTouch.x, event.getY() - this.lastTouch.y)) {
                return true;
            }
        } else if (event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP) {
            // Other actions, such as extra pointers, are consumed and change nothing.
            return true;
        } else {
            // Release or cancel clears the pressed look and snaps with the narrow ranges;
            // onStopTrackingTouch is called even when the press did not start tracking.
            setViewPressed(false);
            if (this.snapOnRelease) {
                commitProgress(snapToMarkStrict(this.progress));
            }
            if (this.listener != null) {
                this.listener.onStopTrackingTouch(this);
            }
            return true;
        }
        // Reached after a press that started tracking or after a move that changed progress.
        this.lastTouch.set(event.getX(), event.getY());
        return true;
    }

    public void setClickDirectly(boolean enabled) {
        this.clickDirectly = enabled;
    }

    public void setDrawThumb(boolean drawThumb) {
        this.drawThumb = drawThumb;
        postInvalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The overlay state is set before the framework flag changes; drawThumbs sets the state
        // again on every draw.
        if (this.thumbOverlay != null) {
            this.thumbOverlay.setState(enabled ? ColorUtil.STATE_ENABLED : ColorUtil.STATE_DISABLED);
        }
        super.setEnabled(enabled);
    }

    public void setMax(int value) {
        // Values below 1 fall back to 1000. A changed max moves the thumb because the layout uses
        // progress/max, but progress itself is left as it is and the listener is not called.
        if (value < 1) {
            value = 1000;
        }
        if (this.max != value) {
            this.max = value;
            updateLayout(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Keep
    public void setProgress(int value) {
        updateProgress(value, false);
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        invalidate();
    }

    /**
     * Only redraws; the new drawable's aspect ratio affects the thumb size at the next
     * updateLayout.
     */
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        invalidate();
    }

    public void setThumbOverlayColor(ColorStateList color) {
        if (this.thumbOverlay != null) {
            // Wraps the overlay for tinting and keeps the wrapper in the field, then reapplies the
            // enabled or disabled state so the tint list resolves.
            Drawable wrapped = DrawableCompat.wrap(this.thumbOverlay);
            this.thumbOverlay = wrapped;
            DrawableCompat.setTintList(wrapped, color);
            this.thumbOverlay.setState(isEnabled() ? ColorUtil.STATE_ENABLED : ColorUtil.STATE_DISABLED);
            postInvalidate();
        }
        if (this.pressedThumb != null) {
            // The pressed halo is tinted with the fixed white_70 colour resource, not with the
            // argument.
            Drawable wrappedPressed = DrawableCompat.wrap(this.pressedThumb);
            this.pressedThumb = wrappedPressed;
            DrawableCompat.setTintList(wrappedPressed, ColorStateList.valueOf(getResources().getColor(R.color.white_70)));
            this.pressedThumb.setState(isEnabled() ? ColorUtil.STATE_ENABLED : ColorUtil.STATE_DISABLED);
            postInvalidate();
        }
    }

    public void setThumbOverlayKeepEnabledColor(ColorStateList color) {
        if (this.thumbOverlay != null) {
            Drawable wrapped = DrawableCompat.wrap(this.thumbOverlay);
            this.thumbOverlay = wrapped;
            DrawableCompat.setTintList(wrapped, color);
            // Sets the enabled state regardless of the view's own enabled flag.
            this.thumbOverlay.setState(ColorUtil.STATE_ENABLED);
            postInvalidate();
        }
    }

    /**
     * Touch-driven changes report fromUser true, while setProgress reports false. Start tracking
     * arrives on a press that begins tracking, and stop tracking on every release or cancel.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SpeedStepSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SpeedStepSeekBar seekBar);

        void onStopTrackingTouch(SpeedStepSeekBar seekBar);
    }
}
