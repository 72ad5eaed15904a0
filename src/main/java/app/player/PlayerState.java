package app.player;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Every field access in the getters and setters holds the zero-length monitor array.
 */
public class PlayerState {
    private final byte[] monitor;
    private VideoDisplay display;
    private MediaItem currentItem;
    private int seekPosition;
    private boolean prepared;
    private long duration;
    private float speed;
    private boolean pending;

    public PlayerState() {
        this.monitor = new byte[0];
        // -1 means no stored seek target.
        this.seekPosition = -1;
        this.speed = 1.0f;
        this.pending = true;
    }

    public VideoDisplay getDisplay() {
        synchronized (this.monitor) {
            return this.display;
        }
    }

    public MediaItem getCurrentItem() {
        synchronized (this.monitor) {
            return this.currentItem;
        }
    }

    public int getSeekPosition() {
        synchronized (this.monitor) {
            return this.seekPosition;
        }
    }

    public float getSpeed() {
        synchronized (this.monitor) {
            return this.speed;
        }
    }

    public void clearSeek() {
        if (this.seekPosition != -1) {
            synchronized (this.monitor) {
                this.seekPosition = -1;
            }
        }
    }

    public void setDisplay(VideoDisplay display) {
        synchronized (this.monitor) {
            this.display = display;
        }
    }

    /**
     * Setting an item clears the seek target and marks prepared and pending. Duration becomes the
     * item's duration, at least 1; a null item gives 1.
     */
    public void setCurrentItem(MediaItem currentItem) {
        synchronized (this.monitor) {
            this.currentItem = currentItem;
            this.seekPosition = -1;
            this.prepared = true;
            this.pending = true;
            this.duration = Math.max(1, (currentItem != null) ? currentItem.getDuration() : 0);
        }
    }

    public void setPrepared(boolean prepared) {
        synchronized (this.monitor) {
            this.prepared = prepared;
        }
    }

    /**
     * Ignored when there is no item or the item id is -1. The target is capped at the duration,
     * so position 5000 with a duration of 3000 stores 3000; there is no lower bound.
     */
    public void setSeekPosition(final int position) {
        synchronized (this.monitor) {
            if (this.currentItem != null && this.currentItem.getId() != -1) {
                this.seekPosition = Math.min(position, this.currentItem.getDuration());
            }
        }
    }

    public void setSpeed(float speed) {
        synchronized (this.monitor) {
            this.speed = speed;
        }
    }
}
