/*
 * Orders media sets by description ignoring case, with sets lacking a description last; ties,
 * including two missing descriptions, fall back to TitleSort's name order.
 */
package app.sort2;

import com.prisario.mediaplayer.entity.MediaSet;

public class ArtistSort extends TitleSort {
    @Override
    public String getSortKey() {
        return "artist";
    }

    @Override
    public int compare(Object a, Object b) {
        return compareItems((MediaSet) a, (MediaSet) b);
    }

    @Override
    public int compareItems(MediaSet a, MediaSet b) {
        if (a.getDescription() == null) {
            return b.getDescription() == null ? super.compareItems(a, b) : 1;
        } else if (b.getDescription() == null) {
            return -1;
        }
        int value = a.getDescription().compareToIgnoreCase(b.getDescription());
        if (value == 0) {
            return super.compareItems(a, b);
        }
        return value;
    }
}
