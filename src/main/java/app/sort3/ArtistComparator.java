/*
 * Orders MediaItem objects by artist, ignoring case, through compareItems.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

import app.sort.SortMode;

public class ArtistComparator extends SortMode {
    @Override
    public int compare(Object lhs, Object rhs) {
        // The cast throws ClassCastException if either argument is not a MediaItem.
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    public int compareItems(MediaItem lhs, MediaItem rhs) {
        // Items without an artist go after all named ones, and two missing artists compare as
        // equal.
        if (lhs.getArtist() == null) {
            return rhs.getArtist() == null ? 0 : 1;
        }
        if (rhs.getArtist() == null) {
            return -1;
        }
        return lhs.getArtist().compareToIgnoreCase(rhs.getArtist());
    }
}
