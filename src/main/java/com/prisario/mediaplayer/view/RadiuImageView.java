/*
 * Clips an image view to a rounded rectangle whose four corners can each have their own radius.
 * Attributes are read into the radius fields at construction and onLayout caches the size. onDraw
 * builds the clip path from both before letting the parent draw the image inside it.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.AttrIds;

public class RadiuImageView extends AppCompatImageView {
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;
    private int radius;
    private float viewWidth;
    private float viewHeight;
    /**
     * Value the attributes fall back to, and also the marker for a corner left unset.
     */
    private int defaultRadius = 0;

    public RadiuImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        initAttributes(context, attributeSet);
    }

    /**
     * getDimensionPixelOffset truncates to whole pixels. A corner whose value equals defaultRadius
     * takes the common radius, so a corner set explicitly to 0 counts as unset. Example: radius 16
     * with only the top-left at 8 gives 8, 16, 16, 16.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, AttrIds.attrIdSet079);
        radius = attributes.getDimensionPixelOffset(2, defaultRadius);
        topLeftRadius = attributes.getDimensionPixelOffset(1, defaultRadius);
        topRightRadius = attributes.getDimensionPixelOffset(4, defaultRadius);
        bottomRightRadius = attributes.getDimensionPixelOffset(3, defaultRadius);
        bottomLeftRadius = attributes.getDimensionPixelOffset(0, defaultRadius);
        // Corners without their own value fall back to the common radius
        if (defaultRadius == topLeftRadius) {
            topLeftRadius = radius;
        }
        if (defaultRadius == topRightRadius) {
            topRightRadius = radius;
        }
        if (defaultRadius == bottomRightRadius) {
            bottomRightRadius = radius;
        }
        if (defaultRadius == bottomLeftRadius) {
            bottomLeftRadius = radius;
        }
        attributes.recycle();
    }

    public RadiuImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Math.max(topLeftRadius, bottomLeftRadius);
        Math.max(topRightRadius, bottomRightRadius);
        Math.max(topLeftRadius, topRightRadius);
        Math.max(bottomLeftRadius, bottomRightRadius);
        Path path = new Path();
        path.moveTo(topLeftRadius, 0.0f);
        path.lineTo(viewWidth - topRightRadius, 0.0f);
        // Corners are quadratic curves with the control point at the true corner, not circular
        // arcs: at width 200 and top-right 16, the edge stops at x = 184 and curves to (200, 16).
        path.quadTo(viewWidth, 0.0f, viewWidth, topRightRadius);
        path.lineTo(viewWidth, viewHeight - bottomRightRadius);
        path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
        path.lineTo(bottomLeftRadius, viewHeight);
        path.quadTo(0.0f, viewHeight, 0.0f, viewHeight - bottomLeftRadius);
        path.lineTo(0.0f, topLeftRadius);
        path.quadTo(0.0f, 0.0f, topLeftRadius, 0.0f);
        // Clipping before super.onDraw confines the image pixels to the path.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw reads these cached sizes, which stay 0 until the first layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
