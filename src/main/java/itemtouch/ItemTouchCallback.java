package itemtouch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.drag.SwipeStateListener;
import drag.DragStateListener;

/**
 * Drag reordering for a vertical list whose adapter is an ItemMoveListener, plus optional
 * swiping. Rows start a drag on long press unless that is turned off; swiping is off until
 * setSwipeFlags gives directions.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final PositionFilter filter;
    private boolean longPressDragEnabled = true;
    private boolean dragEnabled = true;
    private int swipeFlags;

    /**
     * filter decides which positions can be dragged and dropped onto; null allows all.
     */
    public ItemTouchCallback(PositionFilter filter) {
        this.filter = filter;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    /**
     * With false no row can be dragged at all, not even through ItemTouchHelper.startDrag.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * ItemTouchHelper direction flags (START, END, LEFT, RIGHT) in which rows can be swiped.
     */
    public void setSwipeFlags(int flags) {
        swipeFlags = flags;
    }

    private boolean accepts(int position) {
        return filter == null || filter.accept(position);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = dragEnabled && accepts(viewHolder.getAdapterPosition())
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * The adapter applies the move and is then told that the row moved.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!(adapter instanceof ItemMoveListener) || !accepts(to)) {
            return false;
        }
        ((ItemMoveListener) adapter).onItemMove(from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof SwipeStateListener) {
            ((SwipeStateListener) viewHolder).onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onItemSelected();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onItemClear();
        }
    }

    /**
     * A swiping SwipeStateListener moves its own views, so the row itself is not translated.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof SwipeStateListener) {
            ((SwipeStateListener) viewHolder).onItemSwiping(dX, dY);
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Decides per adapter position whether a row may be dragged or dropped onto.
     */
    public interface PositionFilter {
        boolean accept(int position);
    }
}
