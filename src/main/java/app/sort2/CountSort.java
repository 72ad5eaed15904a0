/*
 * Orders media sets by music count from most to least and falls back to name order on ties; for
 * counts 5 and 3, 3 minus 5 is negative, so the set with 5 comes first.
 */
package app.sort2;

import com.prisario.mediaplayer.entity.MediaSet;

public class CountSort extends TitleSort {
    @Override
    public String getSortKey() {
        return "count(musictbl._id)";
    }


    @Override
    public int compare(Object a, Object b) {
        return compareItems((MediaSet) a, (MediaSet) b);
    }

    @Override
    public int compareItems(MediaSet a, MediaSet b) {
        int value = b.getMusicCount() - a.getMusicCount();
        if (value == 0) {
            return super.compareItems(a, b);
        }
        return value;
    }
}
