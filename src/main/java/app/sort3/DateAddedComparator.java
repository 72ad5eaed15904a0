/*
 * Orders MediaItem objects by getDateModified, oldest first, with a title tie-break; setReversed
 * hands the opposite flag to its superclass.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

public class DateAddedComparator extends TitleComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    @Override
    public void setReversed(boolean reverse) {
        super.setReversed(!reverse);
    }

    @Override
    public int compareItems(MediaItem lhs, MediaItem rhs) {
        // With lhs 100 and rhs 200, diff is 100 and -1 is returned, so the older item sorts first.
        long diff = rhs.getDateModified() - lhs.getDateModified();
        if (diff > 0) {
            return -1;
        }
        if (diff < 0) {
            return 1;
        }
        // If either title is null, TitleComparator's null-last rule applies; otherwise titles
        // compare case-sensitively.
        if (lhs.getTitle2() == null || rhs.getTitle2() == null) {
            return super.compareItems(lhs, rhs);
        }
        return lhs.getTitle2().compareTo(rhs.getTitle2());
    }
}
