package media.sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class MusicCountComparator extends GenreComparator {
    @Override
    public String getSortKey() {
        return "music_count";
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareByGenre((MediaSet) obj, (MediaSet) obj2);
    }

    @Override
    public int compareByGenre(MediaSet mediaSet, MediaSet mediaSet2) {
        // Sorts by music count, highest first. Equal counts fall back to case-insensitive name
        // order.
        int musicCount = mediaSet2.getMusicCount() - mediaSet.getMusicCount();
        return musicCount == 0 ? super.compareByGenre(mediaSet, mediaSet2) : musicCount;
    }
}
