/*
 * Carries a prepared media item together with a syncNeeded flag chosen by the poster; create is
 * the only way to build one, and neither value changes afterwards.
 */
package event;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Posted when an item is prepared for playback.
 */
public class MediaPreparedEvent {
    private final MediaItem item;
    private final boolean syncNeeded;

    private MediaPreparedEvent(MediaItem item, boolean syncNeeded) {
        this.item = item;
        this.syncNeeded = syncNeeded;
    }

    /**
     * Just forwards both arguments to the private constructor.
     */
    public static MediaPreparedEvent create(MediaItem item, boolean syncNeeded) {
        return new MediaPreparedEvent(item, syncNeeded);
    }

    public MediaItem getItem() {
        return item;
    }

    public boolean isSyncNeeded() {
        return syncNeeded;
    }
}
