/*
 * Draws one rounded bar under the span reported through onIndicatorMoved; each setter stores its
 * value and invalidates, so onDraw rebuilds the bar from the current span, offsets and colour.
 */
package indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import tabs.TabIndicator;

/**
 * A rounded bar drawn across the covered tab: lineHeight tall, yOffset above the bottom edge and
 * xOffset in from each side of the tab.
 */
public class LineTabIndicator extends View implements TabIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private float left;
    private float right;
    private int lineHeight;
    private int xOffset;
    private int yOffset;
    private int roundRadius;

    public LineTabIndicator(Context context) {
        super(context);
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    /**
     * The bar's colour; only the first is used.
     */
    public void setColors(int... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    @Override
    public void onIndicatorMoved(float left, float right) {
        this.left = left;
        this.right = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty or reversed span, including the initial 0 to 0 before any move, draws nothing.
        if (right <= left) {
            return;
        }
        // Example: view height 48, yOffset 4, lineHeight 6, span 100 to 200 and xOffset 10 give a
        // rect from 110,38 to 190,44, with roundRadius as both corner radii.
        float bottom = getHeight() - yOffset;
        lineRect.set(left + xOffset, bottom - lineHeight, right - xOffset, bottom);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
