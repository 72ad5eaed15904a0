/*
 * Pairs a MediaItem with a SubtitleTrack. Both are fixed at construction and exposed only through
 * getters, and the constructor accepts either as null.
 */
package app.subtitle.model;

import app.subtitle.SubtitleTrack;

import com.prisario.mediaplayer.entity.MediaItem;

public class MediaSubtitlePair {
    private MediaItem mediaItem;
    private SubtitleTrack subtitle;

    public MediaSubtitlePair(MediaItem mediaItem, SubtitleTrack subtitle) {
        this.mediaItem = mediaItem;
        this.subtitle = subtitle;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public SubtitleTrack getSubtitle() {
        return subtitle;
    }
}
