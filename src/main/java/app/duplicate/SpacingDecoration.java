/*
 * Puts a gap under each list item but the last and paints a line of the given color in it, inset
 * by the optional horizontal padding.
 */
package app.duplicate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int padding;
    private int color;

    private Paint paint;


    public SpacingDecoration(int spacing, int color, int padding) {
        this.spacing = spacing;
        this.color = color;
        this.padding = padding;
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        // The stroke is as thick as the gap, so the drawn line fills it.
        paint.setStrokeWidth(spacing);
    }

    public SpacingDecoration(int spacing, int color) {
        this(spacing, color, 0);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the final adapter position gets no bottom gap; with 5 items, positions 0 to 3 get
        // spacing pixels below them.
        outRect.bottom = parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1 ? spacing : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the width inside the parent's padding and the extra inset; padding 0,
        // parent padding 16 on each side and width 400 give x from 16 to 384.
        int startX = padding + parent.getPaddingLeft();
        int endX = parent.getWidth() - parent.getPaddingRight() - padding;
        int childCount = parent.getChildCount();
        // The last visible child gets no line, and each line starts just below a child's bottom
        // margin.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int startY = child.getBottom() + params.bottomMargin;
            int endY = startY + spacing;
            c.drawLine(startX, startY, endX, endY, paint);
        }
    }


}
