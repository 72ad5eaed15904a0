/*
 * Orders media sets with the most items first; the set with id 1 stays first, and equal counts
 * fall back to the parent classes' date order and then sort order.
 */
package sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class AmountSetComparator extends DateSetComparator {

    @Override
    public String getSortKey() {
        return "amount";
    }

    @Override
    public int compare(Object first, Object second) {
        return compareSets((MediaSet) first, (MediaSet) second);
    }

    @Override
    public int compareSets(MediaSet firstMusicSet, MediaSet secondMusicSet) {
        if (firstMusicSet.getId() == 1 || secondMusicSet.getId() == 1) {
            return super.compareSets(firstMusicSet, secondMusicSet);
        }
        // Counts 7 and 3 give 3 - 7 = -4, so the fuller set sorts first.
        int delta = secondMusicSet.getMusicCount() - firstMusicSet.getMusicCount();
        return delta == 0 ? super.compareSets(firstMusicSet, secondMusicSet) : delta;
    }
}
