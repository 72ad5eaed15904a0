/*
 * Draws a circular progress ring: a full background circle, then a clockwise arc from the top
 * whose sweep is progress divided by max. Defaults are set in the constructor, and XML attributes
 * can override them. Each setter stores its value and calls postInvalidate, which Android allows
 * from any thread. onDraw recomputes a centred square from the current size and padding on every
 * pass.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.resources.AttrIds;

public class CircleProgressView extends View {
    private final Paint paint;
    private int max;
    private int progress;
    private int progressColor;
    private int backgroundColor;
    private int strokeWidth;
    private final RectF arcBounds;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.max = 100;
        this.strokeWidth = 4;
        this.progressColor = 0xfffe801f;
        this.backgroundColor = 0x80fe801f;
        this.arcBounds = new RectF();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        if (attrs != null) {
            TypedArray typedArray = getResources().obtainAttributes(attrs, AttrIds.attrIdSet049);
            // Each attribute is read by its index in AttrIds.attrIdSet049, so these indices
            // must match that array's order. An absent attribute keeps the default set above.
            this.progress = typedArray.getInt(2, progress);
            this.max = typedArray.getInt(1, max);
            this.strokeWidth = typedArray.getDimensionPixelSize(4, strokeWidth);
            this.backgroundColor = typedArray.getColor(0, backgroundColor);
            this.progressColor = typedArray.getColor(3, progressColor);
            typedArray.recycle();
        }
        // The paint got the default width at construction, so this call is what applies a stroke
        // width read from XML.
        setProgressWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getWidth() - getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getHeight() - getPaddingBottom();
        int width = paddingRight - paddingLeft;
        int height = paddingBottom - paddingTop;
        // Fits the largest square into the padded area and centres it along the longer side, e.g.
        // content 100x60 gives a square from x 20 to 80 at full height.
        if (width < height) {
            float top = paddingTop;
            arcBounds.set(paddingLeft, (height - width) / 2.0F + top, paddingRight, top + (height + width) / 2.0F);
        } else {
            float left = paddingLeft;
            arcBounds.set((width - height) / 2.0F + left, paddingTop, left + (width + height) / 2.0F, paddingBottom);
        }
        float halfStroke = paint.getStrokeWidth() / 2.0F;
        // Strokes are centred on the path, so insetting by half the stroke keeps the whole ring
        // inside the square.
        arcBounds.inset(halfStroke, halfStroke);
        paint.setColor(this.backgroundColor);
        // A start angle of -90 degrees is 12 o'clock, so both arcs begin at the top.
        canvas.drawArc(arcBounds, -90, 360F, false, paint);
        this.paint.setColor(this.progressColor);
        // A max of zero or less yields 0 instead of dividing by zero, and the clamp keeps the
        // fraction in 0 to 1, so progress 150 with max 100 draws a full ring.
        float progress = (this.max > 0 ? (float) this.progress / (float) this.max : 0);
        progress = Math.max(0, Math.min(progress, 1));
        canvas.drawArc(arcBounds, -90F, progress * 360F, false, paint);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.postInvalidate();
    }

    /**
     * No validation here; a max of zero or less just draws no progress arc.
     */
    public void setMax(int max) {
        this.max = max;
        this.postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        this.postInvalidate();
    }

    public void setProgressWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        this.postInvalidate();
    }
}
