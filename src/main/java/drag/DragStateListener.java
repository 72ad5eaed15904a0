package drag;

/**
 * Implemented by a view holder that reacts to being dragged or swiped by ItemTouchCallback.
 */
public interface DragStateListener {
    /**
     * A drag or swipe of this row has started.
     */
    void onItemSelected();

    /**
     * The drag or swipe has ended and the row is at rest again.
     */
    void onItemClear();
}
