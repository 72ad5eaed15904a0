/*
 * Orders MediaItem objects by file name using FileNameComparator.compareNumericOrText, and places
 * items whose getTitle2 is null last.
 */
package app.sort3;

import com.prisario.mediaplayer.entity.MediaItem;

import util.FileUtil;

import app.media.util2.FileNameComparator;

public class FolderPathComparator extends TitleComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((MediaItem) lhs, (MediaItem) rhs);
    }

    @Override
    public int compareItems(MediaItem lhs, MediaItem rhs) {
        if (lhs.getTitle2() == null) {
            return rhs.getTitle2() == null ? 0 : 1;
        }
        if (rhs.getTitle2() == null) {
            return -1;
        }
        // The name comes from getSourceData when the item isSelected and from getPath2 otherwise;
        // the title is only checked for null and is never compared.
        return FileNameComparator.compareNumericOrText(FileUtil.getFileName(lhs.isSelected() ? lhs.getSourceData() : lhs.getPath2(), false), FileUtil.getFileName(rhs.isSelected() ? rhs.getSourceData() : rhs.getPath2(), false));
    }
}
