package buffer;

/**
 * Posted when the player reports a new buffer size.
 */
public class BufferSizeEvent {
    private final String size;

    public BufferSizeEvent(String size) {
        this.size = size;
    }
}
