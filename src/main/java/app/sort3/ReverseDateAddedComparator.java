/*
 * Orders MediaItem objects by getDateModified, newest first, and hands ties to
 * DateAddedComparator, which then compares titles.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

public class ReverseDateAddedComparator extends DateAddedComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    @Override
    public void setReversed(boolean reverse) {
        // DateAddedComparator inverts the flag again, so SortMode receives the caller's value
        // unchanged: true stays true.
        super.setReversed(!reverse);
    }

    @Override
    public int compareItems(MediaItem lhs, MediaItem rhs) {
        long diff = rhs.getDateModified() - lhs.getDateModified();
        if (diff == 0) {
            return super.compareItems(lhs, rhs);
        }
        if (diff > 0) {
            return 1;
        }
        return -1;
    }
}
