/*
 * Fills a translucent white band along the view's left edge whose right side bulges outward as a
 * quadratic curve. The path is rebuilt from the current size on every onDraw, and the bulge depth
 * comes from the screen width, not the view width.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import util.ScreenUtil;

public class OvalOverlayLeftView extends View {
    private Paint paint;
    private Context context;

    private void initPaint() {
        this.paint = new Paint();
        paint.setColor(0x33FFFFFF);
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public OvalOverlayLeftView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Path path = new Path();
        path.lineTo(0.0f, 0.0f);
        path.lineTo(width / 4, 0.0f);
        // With width 400, height 600 and a 1080-pixel screen, the curve runs from (100,0) to
        // (100,600) with control (370,300), so its widest point at mid-height reaches x = 235.
        float controlX = (width / 4) + (ScreenUtil.getScreenWidth(context) / 4);
        float midY = height / 2;
        float bottomY = height;
        path.quadTo(controlX, midY, width / 4, bottomY);
        path.lineTo((width * 4) / 16, bottomY);
        path.lineTo(0.0f, bottomY);
        path.close();
        canvas.drawPath(path, paint);
    }
}
