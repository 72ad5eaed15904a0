/*
 * Orders MediaItem objects by getDuration, largest first, with equal values falling back to
 * FolderPathComparator's file name order.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

public class ModifiedTimeComparator extends FolderPathComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    @Override
    public int compareItems(MediaItem lhs, MediaItem rhs) {
        long diff = rhs.getDuration() - lhs.getDuration();
        if (diff == 0) {
            return super.compareItems(lhs, rhs);
        }
        // A positive diff means rhs is larger, so returning 1 places lhs after it.
        if (diff > 0) {
            return 1;
        }
        return -1;
    }
}
