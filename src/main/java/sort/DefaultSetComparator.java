/*
 * Base ordering for media sets: the set with id 1 comes first and the rest follow by ascending
 * sort order. Subclasses add their own main key and fall back to this one.
 */
package sort;

import app.sort.FolderSortMode;

import com.prisario.mediaplayer.entity.MediaSet;

public class DefaultSetComparator extends FolderSortMode {

    @Override
    public String getSortKey() {
        return "default";
    }

    @Override
    public int compare(Object first, Object second) {
        return compareSets((MediaSet) first, (MediaSet) second);
    }

    public int compareSets(MediaSet firstMusicSet, MediaSet secondMusicSet) {
        // the set with id 1 always comes first
        if (firstMusicSet.getId() == 1) {
            return -1;
        }
        if (secondMusicSet.getId() == 1) {
            return 1;
        }
        // Sort orders 3 and 5 give -2, so the set with order 3 comes first.
        return firstMusicSet.getSortOrder() - secondMusicSet.getSortOrder();
    }
}
