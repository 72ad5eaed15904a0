/*
 * Orders MediaItem objects by the parent folder of getPath2, ignoring case, with null paths last.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

import util.FileUtil;

import app.sort.SortMode;

public class PathComparator extends SortMode {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    public int compareItems(MediaItem lhs, MediaItem rhs) {
        if (lhs.getPath2() == null) {
            return rhs.getPath2() == null ? 0 : 1;
        }
        if (rhs.getPath2() == null) {
            return -1;
        }
        // Only the folders are compared, so two files in the same folder return 0.
        return FileUtil.getParentPath(lhs.getPath2()).compareToIgnoreCase(FileUtil.getParentPath(rhs.getPath2()));
    }
}
