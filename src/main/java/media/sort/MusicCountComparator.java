/*
 * Orders MediaSet items by music count, highest first, and falls back to the inherited
 * case-insensitive name order when counts match.
 */
package media.sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class MusicCountComparator extends GenreComparator {
    @Override
    public String getSortKey() {
        return "music_count";
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByGenre((MediaSet) first, (MediaSet) second);
    }

    @Override
    public int compareByGenre(MediaSet first, MediaSet second) {
        // Subtracting first from second gives descending order: counts 5 and 12 yield 7, so the
        // set with 12 comes first.
        int difference = second.getMusicCount() - first.getMusicCount();
        return difference == 0 ? super.compareByGenre(first, second) : difference;
    }
}
