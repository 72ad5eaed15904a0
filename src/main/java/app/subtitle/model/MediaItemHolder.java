/*
 * Wraps a single MediaItem that is set once in the constructor and read back through getMediaItem.
 */
package app.subtitle.model;

import com.prisario.mediaplayer.entity.MediaItem;

public class MediaItemHolder {
    private MediaItem mediaItem;

    public MediaItemHolder(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
