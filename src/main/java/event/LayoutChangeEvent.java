package event;

/**
 * Posted when a video display style changed; folder tells the folder style from the list style.
 */
public class LayoutChangeEvent {
    private final int mediaType;
    private final int mode;
    private final boolean folder;

    public LayoutChangeEvent(int mediaType, int mode, boolean folder) {
        this.mediaType = mediaType;
        this.mode = mode;
        this.folder = folder;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getMode() {
        return mode;
    }

    public boolean isFolder() {
        return folder;
    }
}
