/*
 * Carries the newly current media item to subscribers; create is the only way to build one, and it
 * wraps the item as given.
 */
package musicevent;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Posted when the current item changed.
 */
public class MusicChangedEvent {
    private final MediaItem item;

    private MusicChangedEvent(MediaItem item) {
        this.item = item;
    }

    public static MusicChangedEvent create(MediaItem item) {
        return new MusicChangedEvent(item);
    }

    public MediaItem getItem() {
        return item;
    }
}
