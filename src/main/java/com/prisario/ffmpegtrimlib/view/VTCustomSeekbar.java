/*
 * A horizontal seek bar drawn in code: a track, a theme-coloured filled part and a round thumb
 * placed by progress over totalTime in ms. setTime sets the range, updateProgress moves the thumb
 * from playback, and onTouchEvent turns the touch x into a time, reporting the start, each move
 * and the final position to the listener. The tracking flag, set by the touch handler and read by
 * updateProgress, keeps playback updates from moving the thumb away from the finger during a drag.
 */
package com.prisario.ffmpegtrimlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import media.player.hd.video.player.R;

import util.DensityUtil;

/**
 * A play-position bar over the length set with setTime; dragging the thumb reports positions in
 * ms.
 */
public class VTCustomSeekbar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb radius also insets both ends of the track so the thumb is not cut off at the
     * edges, and sets the default height of four radii.
     */
    private final int thumbRadius;
    private long totalTime;
    private long progress;
    private boolean tracking;
    private onProgressListener listener;

    public interface onProgressListener {
        void onProgress(long progress);

        void onStartTrackingTouch();

        void onStopTrackingTouch(long progress);
    }

    public VTCustomSeekbar(Context context) {
        this(context, null);
    }

    public VTCustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = DensityUtil.dp2px(context, 8f);
        trackPaint.setColor(0x4dffffff);
        trackPaint.setStrokeWidth(DensityUtil.dp2px(context, 3f));
        progressPaint.setColor(getResources().getColor(R.color.vt_theme_color));
        progressPaint.setStrokeWidth(trackPaint.getStrokeWidth());
    }

    public void setOnProgressListener(onProgressListener listener) {
        this.listener = listener;
    }

    public void setTime(long totalTime) {
        // A time of zero or less puts the thumb at the left end and turns touch handling off.
        this.totalTime = totalTime;
        invalidate();
    }

    /**
     * Ignored while the user drags the thumb.
     */
    public void updateProgress(long progress) {
        if (!tracking) {
            // Clamped into 0..totalTime so the thumb stays on the track.
            this.progress = Math.max(0, Math.min(progress, totalTime));
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec; the height asks for four thumb radii (32dp).
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(thumbRadius * 4, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = thumbRadius;
        float right = getWidth() - thumbRadius;
        float cy = getHeight() / 2f;
        // Progress maps linearly onto the track, e.g. width 216px, radius 8, totalTime 10000 and
        // progress 2500 give 8 + 200 * 0.25 = 58.
        float x = left + (totalTime > 0 ? (right - left) * progress / totalTime : 0);
        canvas.drawLine(left, cy, right, cy, trackPaint);
        canvas.drawLine(left, cy, x, cy, progressPaint);
        canvas.drawCircle(x, cy, thumbRadius, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no length declines the gesture, so the later events of it are not
        // delivered here.
        if (totalTime <= 0) {
            return false;
        }
        float width = getWidth() - 2f * thumbRadius;
        // The touch x less the left inset over the usable width, clamped to 0..1 and scaled to ms;
        // with the numbers above, x 108 gives 0.5, which is 5000.
        long touched = (long) (Math.max(0, Math.min(1, (event.getX() - thumbRadius) / width)) * totalTime);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // From here until up or cancel, updateProgress ignores playback positions.
                tracking = true;
                progress = touched;
                if (listener != null) {
                    listener.onStartTrackingTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                progress = touched;
                if (listener != null) {
                    listener.onProgress(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up, so the listener still gets a final position and tracking
            // is cleared.
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                progress = touched;
                if (listener != null) {
                    listener.onStopTrackingTouch(progress);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
