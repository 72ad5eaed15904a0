package media.sort;

import app.sort.FolderSortMode;
import com.prisario.mediaplayer.entity.MediaSet;

public class GenreComparator extends FolderSortMode {
    @Override
    public String getSortKey() {
        return "genres";
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareByGenre((MediaSet) obj, (MediaSet) obj2);
    }

    public int compareByGenre(MediaSet mediaSet, MediaSet mediaSet2) {
        // A set with a null name sorts after a named one.
        if (mediaSet.getName() == null) {
            return mediaSet2.getName() == null ? 0 : 1;
        }
        if (mediaSet2.getName() == null) {
            return -1;
        }
        // Case is ignored, so "rock" and "Rock" compare as equal.
        return mediaSet.getName().compareToIgnoreCase(mediaSet2.getName());
    }
}
