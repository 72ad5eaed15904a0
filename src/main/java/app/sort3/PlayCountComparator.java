/*
 * Orders MediaItem objects by getYear in descending order, falling back to TitleComparator for
 * equal years.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

public class PlayCountComparator extends TitleComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    @Override
    public int compareItems(MediaItem lhs, MediaItem rhs) {
        // Larger getYear first; equal values fall back to title order.
        int diff = rhs.getYear() - lhs.getYear();
        if (diff == 0) {
            return super.compareItems(lhs, rhs);
        }
        // With lhs 1999 and rhs 2005, diff is 6 and 1 is returned, so the 2005 item comes first.
        if (diff > 0) {
            return 1;
        }
        return -1;
    }
}
