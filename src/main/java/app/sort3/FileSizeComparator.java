/*
 * Orders MediaItem objects by file size, largest first, and passes equal sizes to
 * FolderPathComparator.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

public class FileSizeComparator extends FolderPathComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    @Override
    public int compareItems(MediaItem lhs, MediaItem rhs) {
        // Larger getFileSize first; ties fall back to FolderPathComparator's file name order.
        long diff = rhs.getFileSize() - lhs.getFileSize();
        if (diff == 0) {
            return super.compareItems(lhs, rhs);
        }
        // With lhs 500 and rhs 200, diff is -300 and -1 is returned, so the 500-byte item comes
        // first.
        if (diff > 0) {
            return 1;
        }
        return -1;
    }
}
