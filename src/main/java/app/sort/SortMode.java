/*
 * Chooses and applies the ordering for track and video lists. create reads the per-module style
 * and reverse flag from the music or video preferences and maps the style string to a comparator
 * subclass. sort applies it in place and reverses afterwards when the flag is set.
 */
package app.sort;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.media.util2.MusicPreferences;
import app.media.util2.VideoPlayerPrefs;

import app.sort3.AlbumComparator;
import app.sort3.ArtistComparator;
import app.sort3.DateAddedComparator;
import app.sort3.FileSizeComparator;
import app.sort3.FolderPathComparator;
import app.sort3.ModifiedTimeComparator;
import app.sort3.PathComparator;
import app.sort3.PlayCountComparator;
import app.sort3.RecentlyPlayedComparator;
import app.sort3.ReverseDateAddedComparator;
import app.sort3.TitleComparator;
import app.sort3.TrackNumberComparator;

public abstract class SortMode implements Sortable, Comparator {
    private boolean reversed;

    /**
     * For type 0, moduleId is passed to the preferences, so each music view keeps its own style;
     * unknown styles give title order. A nonzero type with moduleId -2 returns the recently played
     * comparator at once, skipping the preferences and leaving reversed false. Other nonzero types
     * read the single video style and default to folder path order.
     */
    public static SortMode create(int type, int moduleId) {
        String sortStyle;
        boolean reverse;
        SortMode sortMode;
        if (type == 0) {
            sortStyle = MusicPreferences.getInstance().getSortStyle(moduleId);
            reverse = MusicPreferences.getInstance().isSortReverse(moduleId);
            if ("year".equals(sortStyle)) {
                sortMode = new PlayCountComparator();
            } else if ("album".equals(sortStyle)) {
                sortMode = new AlbumComparator();
            } else if ("artist".equals(sortStyle)) {
                sortMode = new ArtistComparator();
            } else if ("date".equals(sortStyle)) {
                sortMode = new DateAddedComparator();
            } else if ("folder_path".equals(sortStyle)) {
                sortMode = new PathComparator();
            } else if ("track".equals(sortStyle)) {
                sortMode = new TrackNumberComparator();
            } else {
                sortMode = new TitleComparator();
            }
        } else if (moduleId == -2) {
            return new RecentlyPlayedComparator();
        } else {
            sortStyle = VideoPlayerPrefs.getInstance().getVideoSortStyle();
            reverse = VideoPlayerPrefs.getInstance().isVideoSortReverse();
            if ("video_size".equals(sortStyle)) {
                sortMode = new FileSizeComparator();
            } else if ("video_duration".equals(sortStyle)) {
                sortMode = new ModifiedTimeComparator();
            } else if ("video_date".equals(sortStyle)) {
                sortMode = new ReverseDateAddedComparator();
            } else {
                sortMode = new FolderPathComparator();
            }
        }
        sortMode.setReversed(reverse);
        return sortMode;
    }

    /**
     * Follows the same reverse-after-sort rule as FolderSortMode, so ties come out mirrored too.
     */
    public void sort(List list) {
        Collections.sort(list, this);
        if (this.reversed) {
            Collections.reverse(list);
        }
    }

    public void setReversed(boolean reverse) {
        this.reversed = reverse;
    }
}
