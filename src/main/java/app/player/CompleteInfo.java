/*
 * Records how playback ended: the item, whether it was playing at the time, and an error code.
 * create fills all three at once. toString reads the item's path, so it needs a non-null item.
 */
package app.player;

import com.prisario.mediaplayer.entity.MediaItem;

public class CompleteInfo {
    private boolean playingWhenComplete;
    private int errorCode;
    private MediaItem mediaItem;

    public static CompleteInfo create(MediaItem item, boolean playing, int code) {
        CompleteInfo info = new CompleteInfo();
        info.setPlayingWhenComplete(playing);
        info.setErrorCode(code);
        info.setMediaItem(item);
        return info;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public boolean isPlayingWhenComplete() {
        return playingWhenComplete;
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void setMediaItem(MediaItem item) {
        mediaItem = item;
    }

    public void setPlayingWhenComplete(boolean playing) {
        playingWhenComplete = playing;
    }

    @Override
    public String toString() {
        // mediaItem is dereferenced here, so calling this on an instance without an item throws.
        return "CompleteInfo{isPlayingWhenComplete=" + playingWhenComplete + ", error=" + errorCode + ", mMediaItem=" + mediaItem.getPath2() + '}';
    }
}
