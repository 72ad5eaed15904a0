/*
 * Orders media sets by name under sort key "artist"; the count comparators in this package extend
 * it and use its compareSets to break ties.
 */
package ralnevel;

import app.sort.FolderSortMode;

import com.prisario.mediaplayer.entity.MediaSet;

public class ArtistComparator extends FolderSortMode {
    @Override public String getSortKey() {
        return "artist";
    }

    /**
     * Both arguments are cast to MediaSet, so other element types throw ClassCastException.
     */
    @Override public int compare(Object object1, Object object2) {
        return compareSets((MediaSet) object1, (MediaSet) object2);
    }

    /**
     * Case-insensitive name order with null names last. Two null names compare equal.
     */
    public int compareSets(MediaSet set1, MediaSet set2) {
        if(set1.getName() == null) return set2.getName() == null ? 0 : +1;
        if(set2.getName() == null) return -1;
        return set1.getName().compareToIgnoreCase(set2.getName());
    }
}
