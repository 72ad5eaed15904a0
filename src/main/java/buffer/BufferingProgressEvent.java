package buffer;

/**
 * Posted with the buffered share of the current item, in percent.
 */
public class BufferingProgressEvent {
    private final int percent;

    private BufferingProgressEvent(int percent) {
        this.percent = percent;
    }

    public static BufferingProgressEvent create(int percent) {
        return new BufferingProgressEvent(percent);
    }

    public int getPercent() {
        return percent;
    }
}
