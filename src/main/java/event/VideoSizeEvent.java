/*
 * Holds a video's width and height; as a DisplayRefreshEvent, it also reaches BaseBus handlers
 * whose parameter is that type.
 */
package event;

/**
 * Posted when the video size is known.
 */
public class VideoSizeEvent extends mediaevent.DisplayRefreshEvent {
    private final int width;
    private final int height;

    private VideoSizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static VideoSizeEvent create(int width, int height) {
        return new VideoSizeEvent(width, height);
    }
}
