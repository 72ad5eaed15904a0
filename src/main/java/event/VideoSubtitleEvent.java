/*
 * Carries the media item whose subtitle changed, fixed at create and read through getItem.
 */
package event;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Posted when the subtitle of a video changed.
 */
public class VideoSubtitleEvent {
    private final MediaItem item;

    private VideoSubtitleEvent(MediaItem item) {
        this.item = item;
    }

    public static VideoSubtitleEvent create(MediaItem item) {
        return new VideoSubtitleEvent(item);
    }

    public MediaItem getItem() {
        return item;
    }
}
