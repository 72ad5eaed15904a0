package app.event;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Result of handling a view intent: 0 unusable intent, 1 played (with the item), 2 no item found.
 */
public class IntentResultEvent {
    private final MediaItem item;
    private final int result;

    private IntentResultEvent(MediaItem item, int result) {
        this.item = item;
        this.result = result;
    }

    public static IntentResultEvent create(MediaItem item, int result) {
        return new IntentResultEvent(item, result);
    }

    public MediaItem getItem() {
        return item;
    }

    public int getResult() {
        return result;
    }
}
