/*
 * Draws the inherited square image with selected corners rounded by erasing them from an offscreen
 * copy. The constructor reads the radii and the four corner flags once. draw renders the parent
 * into a bitmap, lets each enabled corner method erase its outer wedge through the shared DST_OUT
 * paint, then copies the bitmap onto the real canvas.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.resources.AttrIds;

import com.prisario.music.view.square.SquareImageView;

public class CornerImageView extends SquareImageView {
    /**
     * Radii in pixels; 10 is a starting value that attributes replace, or that density scales when
     * no attributes are given.
     */
    private int radiusX = 10;
    private int radiusY = 10;
    /**
     * One flag per corner; all stay false unless the XML sets them.
     */
    private boolean hasTopLeftCorner;
    private boolean hasBottomLeftCorner;
    private boolean hasTopRightCorner;
    private boolean hasBottomRightCorner;
    private Paint topLeftPaint;
    private Paint maskPaint;

    public CornerImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    /**
     * Closes the wedge between the corner point (0, h) and the quarter arc, which runs from its
     * bottom point at 90 degrees back up to (0, h - radiusY).
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0.0f, getHeight() - this.radiusY);
        path.lineTo(0.0f, getHeight());
        path.lineTo(this.radiusX, getHeight());
        float left = 0;
        path.arcTo(new RectF(0.0f, getHeight() - (this.radiusY * 2), left + (this.radiusX * 2), getHeight()), 90.0f, 90.0f);
        path.close();
        canvas.drawPath(path, topLeftPaint);
    }

    /**
     * Same wedge at the bottom-right: the arc starts at its right point (w, h - radiusY) at 0
     * degrees and sweeps 90 down to (w - radiusX, h).
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - this.radiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - this.radiusY);
        path.arcTo(new RectF(getWidth() - (this.radiusX * 2), getHeight() - (this.radiusY * 2), getWidth(), getHeight()), 0.0f, 90.0f);
        path.close();
        canvas.drawPath(path, topLeftPaint);
    }

    /**
     * With both radii 30 the path goes (0,30) to (0,0) to (30,0), then the arc in rect (0,0,60,60)
     * from its top point at -90 degrees sweeps -90 to its left point (0,30); only pixels outside
     * the quarter circle lie in the closed shape.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0.0f, this.radiusY);
        path.lineTo(0.0f, 0.0f);
        path.lineTo(this.radiusX, 0.0f);
        path.arcTo(new RectF(0.0f, 0.0f, this.radiusX * 2, this.radiusY * 2), -90.0f, -90.0f);
        path.close();
        canvas.drawPath(path, topLeftPaint);
    }

    /**
     * Mirror of the top-left: the arc sweeps +90 from (w - radiusX, 0) to (w, radiusY).
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), this.radiusY);
        path.lineTo(getWidth(), 0.0f);
        path.lineTo(getWidth() - this.radiusX, 0.0f);
        float top = 0;
        path.arcTo(new RectF(getWidth() - (this.radiusX * 2), top, getWidth(), (this.radiusY * 2) + top), -90.0f, 90.0f);
        path.close();
        canvas.drawPath(path, topLeftPaint);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray radiusAttrs = context.obtainStyledAttributes(attributeSet, AttrIds.attrIdSet015);
            this.radiusX = radiusAttrs.getDimensionPixelSize(1, this.radiusX);
            this.radiusY = radiusAttrs.getDimensionPixelSize(0, this.radiusY);
            radiusAttrs.recycle();
            TypedArray cornerAttrs = context.obtainStyledAttributes(attributeSet, AttrIds.attrIdSet111);
            this.hasTopLeftCorner = cornerAttrs.getBoolean(1, false);
            this.hasBottomLeftCorner = cornerAttrs.getBoolean(0, false);
            this.hasTopRightCorner = cornerAttrs.getBoolean(3, false);
            this.hasBottomRightCorner = cornerAttrs.getBoolean(2, false);
            cornerAttrs.recycle();
        } else {
            // Without attributes the 10 acts as dp: at density 3.0 it becomes 30 pixels.
            float density = context.getResources().getDisplayMetrics().density;
            this.radiusX = (int) (this.radiusX * density);
            this.radiusY = (int) (this.radiusY * density);
        }
        Paint paint = new Paint();
        this.topLeftPaint = paint;
        // Under DST_OUT only the source alpha counts, so full alpha clears the
        // covered pixels completely.
        paint.setColor(Color.WHITE);
        topLeftPaint.setAntiAlias(true);
        topLeftPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // A null xfermode means plain source-over, so the bitmap, transparent where corners were
        // erased, lets whatever lies behind the view show there.
        Paint paint2 = new Paint();
        this.maskPaint = paint2;
        paint2.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // Draw offscreen, cut the enabled corners out, then copy the result
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas offscreenCanvas = new Canvas(bitmap);
            super.draw(offscreenCanvas);
            // Cuts follow super.draw, since DST_OUT only clears pixels that are already present.
            if (hasTopLeftCorner) {
                drawTopLeftCorner(offscreenCanvas);
            }
            if (hasTopRightCorner) {
                drawTopRightCorner(offscreenCanvas);
            }
            if (hasBottomLeftCorner) {
                drawBottomLeftCorner(offscreenCanvas);
            }
            if (hasBottomRightCorner) {
                drawBottomRightCorner(offscreenCanvas);
            }
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, maskPaint);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
