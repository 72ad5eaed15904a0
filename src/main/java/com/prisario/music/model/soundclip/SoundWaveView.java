/*
 * Draws a SoundFile's waveform from a SoundWaveData helper, with a seconds ruler on top, a shaded
 * clip between two handle lines and an optional play-position line, and turns touches into handle
 * drags, scrolling or taps. setSoundFile derives the duration in milliseconds; the data's segment
 * count divided by that duration gives pixels per millisecond, which timeToX and xToTime combine
 * with the horizontal scroll offset to map between times and view x. Drawing and touch do nothing
 * until a sound file is set. Handle drags and taps are reported through OnClipChangedListener,
 * while setClipRight and setClipLeft without notify change the clip silently.
 */
package com.prisario.music.model.soundclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import soundedit.SoundFile;
import util.DensityUtil;

/**
 * The waveform of a SoundFile with a ruler, the clip between two handles and the play position.
 * One bar per pixel; when zoomed in past the view width, a drag scrolls the waveform. Times are in
 * milliseconds.
 */
public class SoundWaveView extends View {
    private static final int MIN_RANGE_TIME = 1000;

    /**
     * Receives clip edits made by touch, plus setClipLeft calls with notify set; every value is in
     * milliseconds.
     */
    public interface OnClipChangedListener {
        /**
         * A tap on the waveform at the given time.
         */
        void onClipPositionChanged(int position);

        /**
         * Called on every move event while the left handle is dragged, with a value already kept
         * at or below the right handle.
         */
        void onLeftHandleMoved(int start);

        /**
         * Called on every move event while the right handle is dragged; setClipRight never calls
         * it.
         */
        void onRightHandleMoved(int end);
    }

    /**
     * Starts empty; setSoundFile fills it and both setSoundFile and onSizeChanged give it the
     * current view size.
     */
    private final SoundWaveData data = new SoundWaveData(null);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Height of the ruler strip at the top (20 dp); the clip shading and handle lines start below
     * it, and it is passed to the data's layout.
     */
    private final int rulerHeight;
    /**
     * A touch within this many pixels of a handle grabs it, and a quarter of it is how far a
     * finger may stray before the gesture stops counting as a tap.
     */
    private final int handleSlop;
    private OnClipChangedListener listener;
    private SoundFile soundFile;
    private int duration;
    private int clipLeft;
    private int clipRight;
    /**
     * Play position in milliseconds; -1 means none, and the line is drawn only while seek is also
     * true.
     */
    private int progress = -1;
    private boolean seek;
    /**
     * Pixel offset of the waveform at the view's left edge, kept within 0 and segment count minus
     * view width by clampScroll.
     */
    private float scroll;
    /**
     * Chosen on ACTION_DOWN: 1 drags the left handle, 2 the right one, 0 scrolls or taps.
     */
    private int dragTarget;
    /**
     * downX is where the gesture began and decides moved; lastX is the previous move position,
     * used for the scroll delta.
     */
    private float downX;
    private float lastX;
    private boolean moved;

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rulerHeight = DensityUtil.dp2px(context, 20);
        handleSlop = DensityUtil.dp2px(context, 24);
        wavePaint.setStrokeWidth(1f);
        wavePaint.setColor(0xFF4F9EEB);
        clipPaint.setColor(0x33FFFFFF);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
        textPaint.setColor(0x99FFFFFF);
        textPaint.setTextSize(DensityUtil.sp2px(context, 10));
    }

    public void setOnClipChangedListener(OnClipChangedListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        // Frames times samples per frame gives samples, divided by the sample rate gives time; the
        // long math avoids int overflow. Example: 1000 frames × 1152 × 1000 / 44100 Hz = 26122 ms
        // after integer truncation.
        duration = (int) ((long) soundFile.getFrameCount() * soundFile.getSamplesPerFrame() * 1000L / soundFile.getSampleRate());
        // A new file resets the clip to the whole sound and the scroll to its start.
        clipLeft = 0;
        clipRight = duration;
        scroll = 0;
        data.setAudioData(soundFile);
        // Before the first layout the view size can still be 0; onSizeChanged repeats this call
        // with the real size.
        data.updateLayout(getWidth(), getHeight(), rulerHeight, 0, 0);
        invalidate();
    }

    public SoundFile getSoundFile() {
        return soundFile;
    }

    public int getDuration() {
        return duration;
    }

    public int getMinRangeTime() {
        return MIN_RANGE_TIME;
    }

    public void setWavColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public boolean canZoomIn() {
        return soundFile != null && data.canZoomIn();
    }

    public boolean canZoomOut() {
        return soundFile != null && data.canZoomOut();
    }

    public void zoomIn() {
        // The centre time is read before zooming because the zoom changes the segment count and
        // thus pixelsPerMs; scrollToTime then puts that same time back at the centre.
        float center = xToTime(getWidth() / 2f);
        data.zoomIn();
        scrollToTime(center);
    }

    public void zoomOut() {
        float center = xToTime(getWidth() / 2f);
        data.zoomOut();
        scrollToTime(center);
    }

    public int getClipLeftMilliseconds() {
        return clipLeft;
    }

    public int getClipRightMilliseconds() {
        return clipRight;
    }

    public int getClipDuration() {
        return clipRight - clipLeft;
    }

    /**
     * The left handle, kept within 0 and the right handle; notify also reports it to the listener.
     */
    public void setClipLeft(int time, boolean notify) {
        // Clamped to at most clipRight, then at least 0: -50 becomes 0, and 5000 with the right
        // handle at 3000 becomes 3000.
        clipLeft = Math.max(0, Math.min(time, clipRight));
        if (notify && listener != null) {
            listener.onLeftHandleMoved(clipLeft);
        }
        invalidate();
    }

    public void setClipRight(int time) {
        // Kept between clipLeft and duration, e.g. 99999 with a 26122 ms sound becomes 26122; the
        // listener is not told.
        clipRight = Math.min(duration, Math.max(time, clipLeft));
        invalidate();
    }

    public int getStartFrame() {
        return timeToFrame(clipLeft);
    }

    public int getEndFrame() {
        return timeToFrame(clipRight);
    }

    private int timeToFrame(int time) {
        if (soundFile == null) {
            return 0;
        }
        // Milliseconds to samples, then to frames, truncating at each division: 26122 ms at 44100
        // Hz and 1152 samples per frame gives 1151980 samples and frame 999.
        return (int) ((long) time * soundFile.getSampleRate() / 1000L / soundFile.getSamplesPerFrame());
    }

    public void setSeek(boolean seek) {
        this.seek = seek;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private float pixelsPerMs() {
        // Returns 0 for an empty or unset sound instead of dividing by zero; with 2612 segments
        // over 26122 ms it is 0.1 px per ms.
        return duration <= 0 ? 0 : data.getSegmentCount() / (float) duration;
    }

    private float timeToX(float time) {
        return time * pixelsPerMs() - scroll;
    }

    private float xToTime(float x) {
        float ppm = pixelsPerMs();
        // Inverse of timeToX, clamped to 0..duration: at 0.1 px/ms, scroll 100 and x 50 it gives
        // (50 + 100) / 0.1 = 1500 ms.
        return ppm <= 0 ? 0 : Math.max(0, Math.min(duration, (x + scroll) / ppm));
    }

    private void scrollToTime(float time) {
        // Places the given time at the horizontal centre of the view, before clamping.
        scroll = time * pixelsPerMs() - getWidth() / 2f;
        clampScroll();
        invalidate();
    }

    private void clampScroll() {
        // When the waveform is narrower than the view the upper bound is negative, and the outer
        // max then pins scroll to 0.
        scroll = Math.max(0, Math.min(scroll, data.getSegmentCount() - getWidth()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the layout and the largest valid scroll, so both are redone here.
        data.updateLayout(w, h, rulerHeight, 0, 0);
        clampScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (soundFile == null) {
            return;
        }
        canvas.save();
        // The two translations add up to start - scroll, minus the fractional part of scroll, so
        // the segments beginning at pixel start are shifted by the sub-pixel remainder of the
        // scroll.
        canvas.translate(-scroll, 0);
        int start = (int) scroll;
        // One view width of segments from the whole-pixel scroll, cut off at the end of the data.
        int end = Math.min(data.getSegmentCount(), start + getWidth());
        float[] segments = data.getVisibleSegments(start, end);
        canvas.translate(start, 0);
        canvas.drawLines(segments, wavePaint);
        canvas.restore();
        // A label every whole number of seconds that leaves at least 60 dp between labels.
        float ppm = pixelsPerMs();
        // Seconds between labels so that labels are at least 60 dp apart: at density 3 (180 px)
        // and 0.1 px/ms one second is 100 px, so the step is ceil(1.8) = 2 seconds.
        int stepSeconds = ppm <= 0 ? 1 : Math.max(1, (int) Math.ceil(DensityUtil.dp2px(getContext(), 60) / (ppm * 1000f)));
        for (int seconds = 0; seconds * 1000 <= duration; seconds += stepSeconds) {
            float x = timeToX(seconds * 1000f);
            // Labels more than one view width to either side are not drawn.
            if (x >= -getWidth() && x <= getWidth()) {
                canvas.drawText(data.formatTime(seconds), x, rulerHeight * 0.7f, textPaint);
            }
        }
        float left = timeToX(clipLeft);
        float right = timeToX(clipRight);
        // The clip is shaded only below the ruler, with a handle line at each edge.
        canvas.drawRect(left, rulerHeight, right, getHeight(), clipPaint);
        canvas.drawLine(left, rulerHeight, left, getHeight(), linePaint);
        canvas.drawLine(right, rulerHeight, right, getHeight(), linePaint);
        // The play-position line spans the full height, ruler included, and uses the waveform
        // paint.
        if (seek && progress >= 0) {
            float x = timeToX(progress);
            canvas.drawLine(x, 0, x, getHeight(), wavePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || soundFile == null) {
            // Returning false while disabled or empty lets the touch go to other views.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                moved = false;
                // The left handle is tested first, so when both handles lie within the slop of the
                // touch, the left one is grabbed.
                if (Math.abs(x - timeToX(clipLeft)) <= handleSlop) {
                    dragTarget = 1;
                } else if (Math.abs(x - timeToX(clipRight)) <= handleSlop) {
                    dragTarget = 2;
                } else {
                    dragTarget = 0;
                }
                // Keeps parent views from taking over the gesture until it ends.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once set, moved stays true for the rest of the gesture, so returning to the
                // start point still is not a tap.
                if (Math.abs(x - downX) > handleSlop / 4f) {
                    moved = true;
                }
                if (dragTarget == 1) {
                    // Fields are set directly rather than through setClipLeft so the listener
                    // hears it once per move; xToTime already bounds the value to 0..duration.
                    clipLeft = (int) Math.min(xToTime(x), clipRight);
                    if (listener != null) {
                        listener.onLeftHandleMoved(clipLeft);
                    }
                } else if (dragTarget == 2) {
                    clipRight = (int) Math.max(xToTime(x), clipLeft);
                    if (listener != null) {
                        listener.onRightHandleMoved(clipRight);
                    }
                } else {
                    // Moving the finger left (x falling) raises scroll, so the waveform follows
                    // the finger.
                    scroll += lastX - x;
                    clampScroll();
                }
                lastX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is a gesture that never passed the move threshold and did not start on a
                // handle; it reports the touched time, truncated to whole milliseconds.
                if (!moved && dragTarget == 0 && listener != null) {
                    listener.onClipPositionChanged((int) xToTime(x));
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture releases the parent without reporting a tap.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }
}
