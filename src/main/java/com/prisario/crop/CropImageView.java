/*
 * Shows a bitmap through a shared matrix that maps its pixels into the view, under a crop frame
 * placed by layoutFrame. layoutFrame runs on a size, ratio or bitmap change and resets the matrix.
 * Drags and pinches from onTouchEvent then change the matrix, and keepFrameCovered pulls it back
 * after each change. onDraw paints through that matrix, and getCropRect inverts it to turn the
 * frame into bitmap pixels.
 */
package com.prisario.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import util.DensityUtil;

/**
 * Shows the picture under a fixed crop frame of the set ratio, centred in the view. One finger
 * moves the picture and two zoom it; it always covers the whole frame, and can be zoomed in to
 * eight times the size that just covers it.
 */
public class CropImageView extends View {
    private static final float MAX_ZOOM = 8.0f;

    /**
     * Maps bitmap pixels to view coordinates; it only ever gets a uniform scale and translations.
     */
    private final Matrix matrix = new Matrix();
    /**
     * In view coordinates; empty until the view has a size.
     */
    private final RectF frame = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float ratioX = 1.0f;
    private float ratioY = 1.0f;
    /**
     * Scale at which the picture just covers the frame; zoomBy never goes below it.
     */
    private float minScale;
    private float lastX;
    private float lastY;
    /**
     * -1 while no finger is down, so findPointerIndex fails and ACTION_MOVE is skipped.
     */
    private int activePointerId = -1;

    public CropImageView(Context context) {
        super(context);
        maskPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(DensityUtil.dp2px(context, 1.5f));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so zoomBy multiplies it onto
                // the current scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setAspectRatio(float x, float y) {
        // A non-positive ratio is ignored, but the frame is still laid out again.
        if (x > 0 && y > 0) {
            ratioX = x;
            ratioY = y;
        }
        layoutFrame();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Laying out again resets zoom and position, as does a ratio change.
        layoutFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * The part of the picture inside the frame, in the picture's pixels.
     */
    public Rect getCropRect() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF area = new RectF(frame);
        // Mapping the frame back through the inverse gives the bitmap pixels under it, e.g. at
        // scale 0.5 a 900-wide frame covers 1800 pixels.
        inverse.mapRect(area);
        Rect rect = new Rect(Math.round(area.left), Math.round(area.top), Math.round(area.right), Math.round(area.bottom));
        // Trims rounding overshoot past the bitmap's edges; requires a bitmap to be set.
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (rect.width() < 1 || rect.height() < 1) {
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    /**
     * The frame takes 90% of the width, or less where the height would not hold it, and the
     * picture starts at the size that just covers it, centred on it.
     */
    private void layoutFrame() {
        int width = getWidth();
        int height = getHeight();
        // Before measurement the size is zero; onSizeChanged calls this again later.
        if (width == 0 || height == 0) {
            return;
        }
        float frameWidth = width * 0.9f;
        // E.g. width 1000 at 16:9 gives 900x506.25; in a 600-high view the 480 cap gives 853.3x480
        // instead.
        float frameHeight = frameWidth * ratioY / ratioX;
        if (frameHeight > height * 0.8f) {
            frameHeight = height * 0.8f;
            frameWidth = frameHeight * ratioX / ratioY;
        }
        frame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
        if (bitmap != null) {
            // The larger ratio makes both sides cover, e.g. a 900x900 frame on 1800x1200 gives
            // max(0.5, 0.75) = 0.75, so 1350x900.
            minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.setScale(minScale, minScale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2, frame.centerY() - bitmap.getHeight() * minScale / 2);
        }
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are applied, so X scale is the overall scale.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // E.g. minScale 0.75 caps at 6; scale 5 with factor 1.5 asks 7.5 and gets 6.
        float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * factor));
        // Scaling about the focus keeps the point between the fingers in place.
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        // Zooming out about an off-centre focus can leave an edge of the frame uncovered.
        keepFrameCovered();
    }

    /**
     * Moves the picture back where it would leave part of the frame uncovered.
     */
    private void keepFrameCovered() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // Since the scale is at least minScale, the picture is as large as the frame on each axis,
        // so at most one side per axis can be uncovered.
        if (bounds.left > frame.left) {
            dx = frame.left - bounds.left;
        } else if (bounds.right < frame.right) {
            dx = frame.right - bounds.right;
        }
        if (bounds.top > frame.top) {
            dy = frame.top - bounds.top;
        } else if (bounds.bottom < frame.bottom) {
            dy = frame.bottom - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Fed first so that isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // When the finger that moved the picture lifts, the other one carries on.
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // Takes whichever of the first two pointers did not lift.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // During a pinch the drag is skipped but the last position still updates, so the
                // picture does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepFrameCovered();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        // Everything outside the frame is dimmed.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        // Drawn after the mask so the frame line is not dimmed.
        canvas.drawRect(frame, framePaint);
    }
}
