package app.player;

/**
 * Contract for a video output that attaches to and detaches from an untyped player object and
 * reports an integer type code.
 */
public interface VideoDisplay {
    void attach(Object player);

    void detach(Object player);

    int getType();
}
