/*
 * Process-wide holder for the currently selected media item, its set and its list position, plus
 * one optional listener that is told when the selection is cleared. Only the item decides whether
 * a selection exists; position and set are stored alongside it but never checked.
 */
package app.media.util;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.Objects;

public class MediaSelection {
    public interface Callback {
        void onCleared(int oldPosition, boolean fromTracker);
    }

    private volatile static MediaSelection instance;
    private MediaSet mediaSet;
    private MediaItem mediaItem;
    private Callback callback;
    /**
     * -1 means no position; clear and reset both restore it.
     */
    private int position = -1;

    private MediaSelection() {
    }

    public static MediaSelection getInstance() {
        if (instance == null) {
            synchronized (MediaSelection.class) {
                if (instance == null) {
                    instance = new MediaSelection();
                }
            }
        }
        return instance;
    }


    public void clear() {
        if (hasSelection()) {
            mediaSet = null;
            mediaItem = null;
            if (callback != null) {
                // The listener receives the position before it is reset to -1, so it can refresh
                // that row. clear does nothing when no item is set, even if a set or position was
                // stored.
                callback.onCleared(position, false);
            }
            position = -1;
        }
    }

    public int getPosition() {
        return position;
    }


    public boolean isSelected(MediaItem mediaItem) {
        // With no selection, passing null returns true.
        return Objects.equals(mediaItem, this.mediaItem);
    }

    public boolean hasSelection() {
        return mediaItem != null;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public void reset() {
        mediaSet = null;
        mediaItem = null;
        position = -1;
        callback = null;
        // Dropping instance makes the next getInstance build a fresh object; references already
        // held elsewhere still point at this cleared one.
        instance = null;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void setMediaSet(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
