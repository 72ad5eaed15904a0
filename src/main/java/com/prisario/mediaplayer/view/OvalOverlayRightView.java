/*
 * Mirror of the left overlay: fills a translucent white band along the right edge, bounded on the
 * left by a quadratic curve bulging toward the center. The path is rebuilt on every onDraw from
 * the view size and the screen width.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import util.ScreenUtil;

public class OvalOverlayRightView extends View {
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

    public OvalOverlayRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Path path = new Path();
        path.moveTo(width, 0.0f);
        path.lineTo((width * 3) / 4, 0.0f);
        // With width 400, height 600 and a 1080-pixel screen, the edge x is 300 and the control x
        // is 30, so the curve's leftmost point at mid-height is x = 165.
        float controlX = ((width * 3) / 4) - (ScreenUtil.getScreenWidth(context) / 4);
        float midY = height / 2;
        float bottomY = height;
        path.quadTo(controlX, midY, (width * 3) / 4, bottomY);
        path.lineTo((width * 3) / 4, bottomY);
        path.lineTo(width, bottomY);
        path.close();
        canvas.drawPath(path, paint);
    }
}
