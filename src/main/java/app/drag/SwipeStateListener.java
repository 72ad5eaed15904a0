package app.drag;

/**
 * Implemented by a view holder that draws its own swipe. ItemTouchCallback then leaves the row
 * where it is and reports the offsets instead.
 */
public interface SwipeStateListener {
    /**
     * The row is being swiped by dx, dy pixels from its rest position.
     */
    void onItemSwiping(float dx, float dy);

    /**
     * The row was swiped away; position is its adapter position.
     */
    void onItemSwiped(int position);
}
