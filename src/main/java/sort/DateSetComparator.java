/*
 * Orders media sets newest date first, keeps the set with id 1 first, and uses ascending sort
 * order when dates are equal.
 */
package sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class DateSetComparator extends DefaultSetComparator {

    @Override
    public String getSortKey() {
        return "default";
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
        // Only the sign of the long difference is returned, so large gaps are never cut down to an
        // int; dates 1000 and 2000 give 1, which puts the newer set first.
        long delta = secondMusicSet.getDate() - firstMusicSet.getDate();
        if (delta > 0) {
            return 1;
        } else if (delta < 0) {
            return -1;
        }
        return super.compareSets(firstMusicSet, secondMusicSet);
    }
}
