/*
 * Base order for the media-set sorts: names compared ignoring case, null names after all named
 * sets and two null names equal; subclasses call compareItems here to break ties.
 */
package app.sort2;

import android.provider.MediaStore;

import app.sort.FolderSortMode;

import com.prisario.mediaplayer.entity.MediaSet;

public class TitleSort extends FolderSortMode {


    @Override
    public String getSortKey() {
        return MediaStore.Audio.Media.TITLE;
    }


    @Override
    public int compare(Object a, Object b) {
        return compareItems((MediaSet) a, (MediaSet) b);
    }

    public int compareItems(MediaSet a, MediaSet b) {
        if (a.getName() == null) {
            return b.getName() == null ? 0 : 1;
        } else if (b.getName() == null) {
            return -1;
        }
        return a.getName().compareToIgnoreCase(b.getName());

    }

}
