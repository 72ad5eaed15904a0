/*
 * Draws the wrapped drawable, then fills its bounds with the mask paint on top.
 */
package app.theme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Draws the wrapped drawable with a mask colour laid over its whole bounds.
 */
public class TintedDrawable extends DrawableWrapper {
    private final Paint maskPaint = new Paint();

    public TintedDrawable(Drawable drawable) {
        super(drawable);
        // Colour 0 is fully transparent, so nothing shows until setMaskColor is called.
        maskPaint.setColor(0);
    }

    public void setMaskColor(int color) {
        maskPaint.setColor(color);
        // Asks the host to redraw with the new colour.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super so the mask covers the drawable. 0x80000000 darkens it by half.
        canvas.drawRect(getBounds(), maskPaint);
    }
}
