package itemtouch;

/**
 * Implemented by an adapter whose rows can be reordered by dragging. ItemTouchCallback calls it
 * for each step of a drag and then notifies the adapter of the move.
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
