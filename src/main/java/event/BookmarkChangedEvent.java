/*
 * Tells listeners that one video bookmark changed, pairing a change type with that bookmark;
 * instances are built only through create, and both fields stay fixed once set.
 */
package event;

import com.prisario.mediaplayer.entity.VideoBookmark;

/**
 * Posted when a video bookmark changed: type 0 deleted, 1 renamed.
 */
public class BookmarkChangedEvent {
    /**
     * Nothing here checks the value, so codes other than 0 and 1 pass through unchanged.
     */
    private final int type;
    private final VideoBookmark bookmark;

    private BookmarkChangedEvent(int type, VideoBookmark bookmark) {
        this.type = type;
        this.bookmark = bookmark;
    }

    public static BookmarkChangedEvent create(int type, VideoBookmark bookmark) {
        return new BookmarkChangedEvent(type, bookmark);
    }

    public int getType() {
        return type;
    }

    public VideoBookmark getBookmark() {
        return bookmark;
    }
}
