/*
 * Builds and applies a list ordering for grouped media views. create reads the saved sort style
 * and reverse flag for the requested view from the music or video preferences, picks the matching
 * comparator subclass and stores the flag. sort then sorts in place with that comparator and
 * reverses the whole list when the flag is set.
 */
package app.sort;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.media.util2.MusicPreferences;
import app.media.util2.VideoPlayerPrefs;

import app.sort2.ArtistSort;
import app.sort2.CountSort;
import app.sort2.DateSort;
import app.sort2.TitleSort;
import app.sort2.YearSort;

import app.sort4.FolderAmountComparator;
import app.sort4.FolderDateComparator;
import app.sort4.FolderNameComparator;

import ralnevel.AlbumCountComparator;
import ralnevel.ArtistComparator;
import ralnevel.MusicCountComparator;

import media.sort.GenreComparator;

import sort.AmountSetComparator;
import sort.DateSetComparator;
import sort.DefaultSetComparator;
import sort.NameSetComparator;

/**
 * Comparator is implemented raw, so compare receives Object arguments.
 */
public abstract class FolderSortMode implements Sortable, Comparator {
    private boolean reversed;

    /**
     * The preference value this ordering stands for.
     */
    public abstract String getSortKey();

    /**
     * Type 0 means music, where moduleId selects the album (-5), artist (-4), genre (-8), folder
     * (-6) or playlist (-16) preferences; any other music moduleId returns null, so callers must
     * check the result. Any nonzero type ignores moduleId and uses the video folder preferences. A
     * null or unrecognised style string fails every equals test and reaches the final else, such
     * as title order for albums.
     */
    public static FolderSortMode create(int type, int moduleId) {
        String sortStyle;
        boolean reverse;
        FolderSortMode sortMode;
        if (type == 0) {
            if (moduleId == -5) {
                sortStyle = MusicPreferences.getInstance().getAlbumSortStyle();
                reverse = MusicPreferences.getInstance().isAlbumSortReverse();
                if ("year".equals(sortStyle)) {
                    sortMode = new YearSort();
                } else if ("max(date)".equals(sortStyle)) {
                    sortMode = new DateSort();
                } else if ("count(musictbl._id)".equals(sortStyle)) {
                    sortMode = new CountSort();
                } else if ("artist".equals(sortStyle)) {
                    sortMode = new ArtistSort();
                } else {
                    sortMode = new TitleSort();
                }
            } else if (moduleId == -4) {
                sortStyle = MusicPreferences.getInstance().getArtistSortStyle();
                reverse = MusicPreferences.getInstance().isArtistSortReverse();
                if ("music_count".equals(sortStyle)) {
                    sortMode = new MusicCountComparator();
                } else if ("album_count".equals(sortStyle)) {
                    sortMode = new AlbumCountComparator();
                } else {
                    sortMode = new ArtistComparator();
                }
            } else if (moduleId == -8) {
                sortStyle = MusicPreferences.getInstance().getGenreSortStyle();
                reverse = MusicPreferences.getInstance().isGenreSortReverse();
                if ("music_count".equals(sortStyle)) {
                    // Fully qualified because another class named MusicCountComparator is already
                    // imported for artists.
                    sortMode = new media.sort.MusicCountComparator();
                } else {
                    sortMode = new GenreComparator();
                }
            } else if (moduleId == -6) {
                sortStyle = MusicPreferences.getInstance().getFolderSortStyle();
                reverse = MusicPreferences.getInstance().isFolderSortReverse();
                if ("music_folder_amount".equals(sortStyle)) {
                    sortMode = new FolderAmountComparator();
                } else if ("music_folder_date".equals(sortStyle)) {
                    sortMode = new FolderDateComparator();
                } else {
                    sortMode = new FolderNameComparator();
                }
            } else if (moduleId != -16) {
                return null;
            } else {
                sortStyle = MusicPreferences.getInstance().getPlaylistSortStyle();
                reverse = MusicPreferences.getInstance().isPlaylistSortReverse();
                if ("name".equals(sortStyle)) {
                    sortMode = new NameSetComparator();
                } else if ("amount".equals(sortStyle)) {
                    sortMode = new AmountSetComparator();
                } else if ("date".equals(sortStyle)) {
                    sortMode = new DateSetComparator();
                } else {
                    sortMode = new DefaultSetComparator();
                }
            }
        } else {
            sortStyle = VideoPlayerPrefs.getInstance().getVideoFolderSortStyle();
            reverse = VideoPlayerPrefs.getInstance().isVideoFolderSortReverse();
            if ("video_folder_amount".equals(sortStyle)) {
                // Music and video folders share the same folder comparators; only the style
                // strings differ.
                sortMode = new FolderAmountComparator();
            } else if ("video_folder_date".equals(sortStyle)) {
                sortMode = new FolderDateComparator();
            } else {
                sortMode = new FolderNameComparator();
            }
        }
        sortMode.setReversed(reverse);
        return sortMode;
    }

    /**
     * Reversing after the stable sort also flips elements that compare equal, so a reversed list
     * is the exact mirror of the ascending one. The list is sorted in place, so an unmodifiable
     * list makes Collections.sort throw UnsupportedOperationException.
     */
    public void sort(List list) {
        Collections.sort(list, this);
        if (this.reversed) {
            Collections.reverse(list);
        }
    }

    /**
     * create calls this after choosing the subclass; an instance built directly keeps the default
     * false.
     */
    public void setReversed(boolean reverse) {
        this.reversed = reverse;
    }
}
