/*
 * Fractions are mapped to pixels by toX and back by toFraction, across the width minus one handle
 * width at each side, so the handles have room outside the frame strip. onDraw paints the strip,
 * shades the parts outside the range, and then draws the handles, the top and bottom lines and the
 * cursor. onTouchEvent grabs the nearer handle on down and moves it on each move, clamped against
 * the other handle. After each move it tells the listener the new range.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

/**
 * The range bar of the cut screen: a strip of video frames with a left and a right handle that
 * mark the part to keep, and a cursor for the play position. Positions are fractions of the video
 * length, from 0 to 1; the handles stay at least the minimum range apart.
 */
public class VideoCutRangeView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bitmapSrc = new Rect();
    private final Rect bitmapDst = new Rect();
    /**
     * Handle width in pixels; the strip is inset by this much on both sides.
     */
    private final int handleWidth;
    /**
     * How far in pixels from a handle's middle a down may land and still grab that handle.
     */
    private final int touchSlop;
    private Bitmap scrollBitmap;
    private float leftRange = 0f;
    private float rightRange = 1f;
    /**
     * 0 until setMinRange is called; at 0 the two handles can meet.
     */
    private float minRange;
    private float cursorPosition;
    /**
     * 1 while the left handle is dragged, 2 for the right one, 0 otherwise.
     */
    private int dragging;
    private OnViewRangeChangedListener listener;

    public interface OnViewRangeChangedListener {
        void onLeftRangeChanged(VideoCutRangeView view, boolean byUser, float left);

        void onRangeChanged(VideoCutRangeView view, boolean isLeftOrRight, float left, float right);
    }

    public VideoCutRangeView(Context context) {
        this(context, null);
    }

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = DensityUtil.dp2px(context, 12f);
        touchSlop = DensityUtil.dp2px(context, 24f);
        // Semi-transparent black laid over the parts outside the range.
        shadePaint.setColor(0x99000000);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(DensityUtil.dp2px(context, 2f));
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(DensityUtil.dp2px(context, 2f));
    }

    public void setOnViewRangeChangedListener(OnViewRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The frame strip, drawn stretched over the whole bar.
     */
    public void setScrollPaintBitmap(Bitmap bitmap) {
        scrollBitmap = bitmap;
        invalidate();
    }

    /**
     * The smallest part that can be kept, as a fraction of the length.
     */
    public void setMinRange(float minRange) {
        // Clamped to [0,1]. If the current range is now too short, the right end is pushed out
        // first, and the left end is pulled back only if the right end hit 1. Example: left 0.9,
        // right 1, min 0.3 gives right 1, then left 0.7.
        this.minRange = Math.max(0f, Math.min(1f, minRange));
        if (rightRange - leftRange < this.minRange) {
            rightRange = Math.min(1f, leftRange + this.minRange);
            leftRange = Math.max(0f, rightRange - this.minRange);
        }
        invalidate();
    }

    /**
     * Moves the play cursor; byUser tells whether the user moved it.
     */
    public void setCursorPosition(float position, boolean byUser) {
        // Clamped to [0,1] and only redrawn; no listener is called.
        cursorPosition = Math.max(0f, Math.min(1f, position));
        invalidate();
    }

    public float getLeftRange() {
        return leftRange;
    }

    public float getRightRange() {
        return rightRange;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec. The height asks for 56 dp, which the spec may cap
        // or replace.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(DensityUtil.dp2px(getContext(), 56f), heightMeasureSpec));
    }

    private float toX(float fraction) {
        // Example: width 1000 and handleWidth 30 map fraction 0 to 30, 1 to 970 and 0.5 to 500.
        return handleWidth + fraction * (getWidth() - 2 * handleWidth);
    }

    private float toFraction(float x) {
        float width = getWidth() - 2 * handleWidth;
        // Inverse of toX, clamped to [0,1]. It returns 0 when the view is no wider than two
        // handles.
        return width <= 0 ? 0f : Math.max(0f, Math.min(1f, (x - handleWidth) / width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        // A recycled bitmap cannot be drawn, so the strip is skipped then.
        if (scrollBitmap != null && !scrollBitmap.isRecycled()) {
            bitmapSrc.set(0, 0, scrollBitmap.getWidth(), scrollBitmap.getHeight());
            bitmapDst.set(handleWidth, 0, getWidth() - handleWidth, height);
            canvas.drawBitmap(scrollBitmap, bitmapSrc, bitmapDst, bitmapPaint);
        }
        float left = toX(leftRange);
        float right = toX(rightRange);
        // The parts that will be cut away are shaded.
        canvas.drawRect(handleWidth, 0, left, height, shadePaint);
        canvas.drawRect(right, 0, getWidth() - handleWidth, height, shadePaint);
        // Each handle sits just outside the range: the left one ends at the left edge and the
        // right one starts at the right edge. toX leaves a handle width of room at both ends for
        // this.
        canvas.drawRect(left - handleWidth, 0, left, height, handlePaint);
        canvas.drawRect(right, 0, right + handleWidth, height, handlePaint);
        float line = handlePaint.getStrokeWidth() / 2;
        // The lines are inset by half the stroke width so the whole stroke stays inside the view.
        canvas.drawLine(left, line, right, line, handlePaint);
        canvas.drawLine(left, height - line, right, height - line, handlePaint);
        float cursor = toX(cursorPosition);
        // The cursor is drawn only inside the kept part.
        if (cursor >= left && cursor <= right) {
            canvas.drawLine(cursor, 0, cursor, height, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Distances from the touch to each handle's middle, which is half a handle outside
                // its range edge.
                float toLeft = Math.abs(x - (toX(leftRange) - handleWidth / 2f));
                float toRight = Math.abs(x - (toX(rightRange) + handleWidth / 2f));
                // A down farther than touchSlop from both handles is refused, so the view gets no
                // further events of that touch.
                if (Math.min(toLeft, toRight) > touchSlop) {
                    return false;
                }
                // A tie goes to the left handle, as when both handles sit together.
                dragging = toLeft <= toRight ? 1 : 2;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    // The finger is at the handle's middle, so half a handle is added to reach the
                    // range edge. The result is capped at rightRange minus minRange and floored at
                    // 0.
                    float left = Math.min(toFraction(x + handleWidth / 2f), rightRange - minRange);
                    leftRange = Math.max(0f, left);
                    if (listener != null) {
                        listener.onLeftRangeChanged(this, true, leftRange);
                        listener.onRangeChanged(this, true, leftRange, rightRange);
                    }
                    invalidate();
                } else if (dragging == 2) {
                    // Mirrors the left side: half a handle is subtracted, the result is floored at
                    // leftRange plus minRange and capped at 1.
                    float right = Math.max(toFraction(x - handleWidth / 2f), leftRange + minRange);
                    rightRange = Math.min(1f, right);
                    if (listener != null) {
                        listener.onRangeChanged(this, true, leftRange, rightRange);
                    }
                    invalidate();
                }
                // A move with no handle grabbed is not consumed.
                return dragging != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag; the last values stay in leftRange and rightRange.
                dragging = 0;
                return true;
            default:
                return dragging != 0;
        }
    }
}
