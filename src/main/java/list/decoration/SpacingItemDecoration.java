package list.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds the same spacing on each enabled side of every item. All four sides start enabled.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean left;
    private boolean right;
    private boolean top;
    private boolean bottom;
    /**
     * Set for a divider: the bottom spacing is then painted in this colour.
     */
    private Paint paint;
    private boolean offsetEnabled = true;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        left = true;
        top = true;
        right = true;
        bottom = true;
    }

    /**
     * A divider of the given colour and thickness under every item; the other sides get no
     * spacing.
     */
    public SpacingItemDecoration(int spacing, int color) {
        this(spacing);
        left = false;
        top = false;
        right = false;
        setColor(color);
    }

    public void setColor(int color) {
        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(color);
    }

    /**
     * With false no space is reserved; a divider is then drawn over the bottom edge of each item.
     */
    public void setOffsetEnabled(boolean offsetEnabled) {
        this.offsetEnabled = offsetEnabled;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Neighbouring items each add their own spacing, so the gap between two items is double. For
     * example, a spacing of 8 gives 16. Disabled sides keep the zero set by super.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!offsetEnabled) {
            return;
        }
        if (top) {
            outRect.top = spacing;
        }
        if (left) {
            outRect.left = spacing;
        }
        if (right) {
            outRect.right = spacing;
        }
        if (bottom) {
            outRect.bottom = spacing;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null || !bottom) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int edge = child.getBottom() + Math.round(child.getTranslationY());
            int dividerTop = offsetEnabled ? edge : edge - spacing;
            c.drawRect(child.getLeft(), dividerTop, child.getRight(), dividerTop + spacing, paint);
        }
    }
}
