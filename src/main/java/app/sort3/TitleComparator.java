/*
 * Orders MediaItem objects by getTitle2, ignoring case; four comparators here extend it and fall
 * back to it on ties.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

import app.sort.SortMode;

public class TitleComparator extends SortMode {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    public int compareItems(MediaItem lhs, MediaItem rhs) {
        // Null titles sort after non-null ones, and two null titles compare equal.
        if (lhs.getTitle2() == null) {
            return rhs.getTitle2() == null ? 0 : 1;
        }
        if (rhs.getTitle2() == null) {
            return -1;
        }
        return lhs.getTitle2().compareToIgnoreCase(rhs.getTitle2());
    }
}
