/*
 * Orders MediaItem objects by ascending track number, ordering equal numbers by TitleComparator's
 * title rule.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

public class TrackNumberComparator extends TitleComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    @Override
    public int compareItems(MediaItem lhs, MediaItem rhs) {
        int diff = lhs.getTrackNumber() - rhs.getTrackNumber();
        if (diff == 0) {
            return super.compareItems(lhs, rhs);
        }
        // The raw difference is returned, so track 3 against track 7 gives -4.
        return diff;
    }
}
