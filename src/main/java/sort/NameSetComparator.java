/*
 * Orders media sets by name using String.compareTo, which is case-sensitive and compares character
 * codes; the set with id 1 stays first and equal names fall back to sort order.
 */
package sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class NameSetComparator extends DefaultSetComparator {

    @Override
    public String getSortKey() {
        return "name";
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
        // Because of the character codes, "B" sorts before "a".
        int delta = firstMusicSet.getName().compareTo(secondMusicSet.getName());
        return delta == 0 ? super.compareSets(firstMusicSet, secondMusicSet) : delta;
    }
}
