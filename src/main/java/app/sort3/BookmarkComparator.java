/*
 * Sorts a VideoBookmark list in place by position, then by time: the constructor keeps the list,
 * and sortBookmarks passes it to Collections.sort with this object as the comparator.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.VideoBookmark;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarkComparator implements Comparator {
    List bookmarks;

    public BookmarkComparator(List bookmarks) {
        this.bookmarks = bookmarks;
    }

    public int compareBookmarks(VideoBookmark lhs, VideoBookmark rhs) {
        // Time decides only ties, so two bookmarks at the same position go in ascending time
        // order.
        int durationCompare = Long.compare(lhs.getPosition(), rhs.getPosition());
        int timeCompare = Long.compare(lhs.getTime(), rhs.getTime());
        if (durationCompare == 0) {
            return timeCompare;
        }
        return durationCompare;
    }

    public void sortBookmarks() {
        Collections.sort(this.bookmarks, this);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBookmarks((VideoBookmark) lhs, (VideoBookmark) rhs);
    }
}
