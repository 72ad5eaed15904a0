package list.decoration;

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

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        left = true;
        top = true;
        right = true;
        bottom = true;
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
}
