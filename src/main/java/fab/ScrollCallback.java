package fab;

/**
 * Passed with a RecyclerView to FloatingActionButton.attachToRecyclerView.
 */
public interface ScrollCallback {
}
