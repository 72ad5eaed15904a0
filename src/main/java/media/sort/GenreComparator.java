/*
 * Orders MediaSet items by name, ignoring case, with null names placed after every non-null name.
 * getSortKey reports this order as "genres".
 */
package media.sort;

import app.sort.FolderSortMode;
import com.prisario.mediaplayer.entity.MediaSet;

public class GenreComparator extends FolderSortMode {
    @Override
    public String getSortKey() {
        return "genres";
    }

    @Override
    public int compare(Object first, Object second) {
        // Both arguments are cast to MediaSet, so any other type throws ClassCastException.
        return compareByGenre((MediaSet) first, (MediaSet) second);
    }

    public int compareByGenre(MediaSet first, MediaSet second) {
        // A null first name sorts after a named second: null against "Rock" gives 1. Two null
        // names count as equal.
        if (first.getName() == null) {
            return second.getName() == null ? 0 : 1;
        }
        if (second.getName() == null) {
            return -1;
        }
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
