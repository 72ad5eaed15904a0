/*
 * Orders MediaItem objects by album, ignoring case, through compareItems.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

import app.sort.SortMode;

public class AlbumComparator extends SortMode {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    public int compareItems(MediaItem lhs, MediaItem rhs) {
        // A null album sorts last: two nulls give 0, a null on the left gives 1, and a null only
        // on the right gives -1.
        if (lhs.getAlbum() == null) {
            return rhs.getAlbum() == null ? 0 : 1;
        }
        if (rhs.getAlbum() == null) {
            return -1;
        }
        return lhs.getAlbum().compareToIgnoreCase(rhs.getAlbum());
    }
}
