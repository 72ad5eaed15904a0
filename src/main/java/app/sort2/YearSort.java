/*
 * Orders media sets by year from latest to earliest and falls back to name order when the years
 * match.
 */
package app.sort2;

import com.prisario.mediaplayer.entity.MediaSet;

public class YearSort extends TitleSort {
    @Override
    public String getSortKey() {
        return "year";
    }


    @Override
    public int compare(Object a, Object b) {
        return compareItems((MediaSet) a, (MediaSet) b);
    }

    @Override
    public int compareItems(MediaSet a, MediaSet b) {
        int value = b.getYear() - a.getYear();
        if (value == 0) {
            return super.compareItems(a, b);
        }
        return value;
    }
}
