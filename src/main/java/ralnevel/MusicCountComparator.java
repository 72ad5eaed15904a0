/*
 * Sorts media sets by music count, highest first, falling back to ArtistComparator's name order on
 * ties; sort key "music_count".
 */
package ralnevel;

import com.prisario.mediaplayer.entity.MediaSet;

public class MusicCountComparator extends ArtistComparator {
    @Override public String getSortKey() {
        return "music_count";
    }

    @Override public int compare(Object object1, Object object2) {
        return compareSets((MediaSet) object1, (MediaSet) object2);
    }

    @Override public int compareSets(MediaSet set1, MediaSet set2) {
        // Example: counts 2 and 7 give 7 - 2 = 5, so the second set sorts first.
        int result = set2.getMusicCount() - set1.getMusicCount();
        if(result == 0) return super.compareSets(set1, set2);
        return result;
    }
}
