/*
 * Orders MediaItem objects by last play time, most recent first, breaking ties by file name
 * through FolderPathComparator.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

public class RecentlyPlayedComparator extends FolderPathComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    @Override
    public void setReversed(boolean reverse) {
        // Neither FolderPathComparator nor TitleComparator overrides setReversed, so SortMode
        // receives the inverted flag.
        super.setReversed(!reverse);
    }

    @Override
    public int compareItems(MediaItem lhs, MediaItem rhs) {
        // Larger getLastPlayTime first; ties fall back to file name order.
        long diff = rhs.getLastPlayTime() - lhs.getLastPlayTime();
        if (diff > 0) {
            return 1;
        }
        if (diff < 0) {
            return -1;
        }
        return super.compareItems(lhs, rhs);
    }
}
