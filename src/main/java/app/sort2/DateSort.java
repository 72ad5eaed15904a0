/*
 * Orders media sets newest date first, reducing the long difference to 1 or -1 rather than casting
 * it to int, and falls back to name order on equal dates.
 */
package app.sort2;

import com.prisario.mediaplayer.entity.MediaSet;

public class DateSort extends TitleSort {
    @Override
    public String getSortKey() {
        return "max(date)";
    }


    @Override
    public int compare(Object a, Object b) {
        return compareItems((MediaSet) a, (MediaSet) b);
    }

    @Override
    public void setReversed(boolean reversed) {
        // Passes on the opposite of the requested flag.
        super.setReversed(!reversed);
    }

    @Override
    public int compareItems(MediaSet a, MediaSet b) {
        long value = b.getDate() - a.getDate();
        if (value > 0) {
            return 1;
        } else if (value < 0) {
            return -1;
        }
        return super.compareItems(a, b);
    }
}
