/*
 * Compares folders by the shown name of the path stored in MediaSet.getName(). This is also the
 * tie-breaker for the subclasses.
 */
package app.sort4;

import com.prisario.mediaplayer.entity.MediaSet;

import app.sort.FolderSortMode;
import util.FileUtil;

/**
 * Folders (name = folder path) by their shown name, ignoring case; null paths last.
 */
public class FolderNameComparator extends FolderSortMode {
    @Override
    public String getSortKey() {
        return "folder_name";
    }

    @Override
    public int compare(Object first, Object second) {
        // A non-MediaSet argument throws ClassCastException.
        return compareFolders((MediaSet) first, (MediaSet) second);
    }

    public int compareFolders(MediaSet first, MediaSet second) {
        // Returning 1 puts a null-named folder after any named one. Two null names compare as
        // equal.
        if (first.getName() == null) {
            return second.getName() == null ? 0 : 1;
        }
        if (second.getName() == null) {
            return -1;
        }
        return FileUtil.getDisplayName(first.getName()).compareToIgnoreCase(FileUtil.getDisplayName(second.getName()));
    }
}
