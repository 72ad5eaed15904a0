package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of a grid: spacing between cells, horizontalEdge at the left and right of the grid and
 * verticalEdge above its first row and below its last. Cells as wide as the grid (a header) get
 * no gaps. Every cell of a row keeps the same width.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final GridLayoutManager layoutManager;
    private final int spacing;
    private final int horizontalEdge;
    private final int verticalEdge;

    public GridSpacingDecoration(GridLayoutManager layoutManager, int spacing, int horizontalEdge, int verticalEdge) {
        this.layoutManager = layoutManager;
        this.spacing = spacing;
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        if (lookup.getSpanSize(position) >= spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = lookup.getSpanIndex(position, spanCount);
        // Each cell gives up the same width: (2 * edge + (n - 1) * spacing) / n. Going left to
        // right, a cell's left gap is what the spacing leaves after the previous cell's right gap.
        int perCell = (2 * horizontalEdge + (spanCount - 1) * spacing) / spanCount;
        int left = horizontalEdge;
        for (int i = 0; i < column; i++) {
            left = spacing - (perCell - left);
        }
        outRect.left = left;
        outRect.right = perCell - left;

        int group = lookup.getSpanGroupIndex(position, spanCount);
        int firstGroup = -1;
        for (int i = 0; i < position; i++) {
            if (lookup.getSpanSize(i) < spanCount) {
                firstGroup = lookup.getSpanGroupIndex(i, spanCount);
                break;
            }
        }
        outRect.top = firstGroup == -1 || group == firstGroup ? verticalEdge : spacing;
        int itemCount = state.getItemCount();
        outRect.bottom = itemCount > 0 && group == lookup.getSpanGroupIndex(itemCount - 1, spanCount) ? verticalEdge : 0;
    }
}
