package loading;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Posted when the lyric time offset of an item was changed.
 */
public class LyricOffsetEvent {
    private final MediaItem item;

    public LyricOffsetEvent(MediaItem item) {
        this.item = item;
    }

    public MediaItem getItem() {
        return item;
    }
}
