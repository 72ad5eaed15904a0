/*
 * Shows a sort menu for the artist list and saves the chosen order in MusicPreferences. buildItems
 * reads the stored style and reverse flag to decide which row is checked. onItemSelected closes
 * the menu and maps the tapped row to a style string for applySort. applySort writes the
 * preferences and posts a MusicListChangedEvent so listeners can reload. A style literal used in
 * onItemSelected must match the one tested in buildItems, or the chosen row never shows as
 * checked.
 */
package app.menu;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import event.MusicListChangedEvent;
import app.media.util2.MusicPreferences;
import dialog.BottomRecyclerDialog.MenuItem2;
import mainthread.MainThreadBus;
import video.dialog2.SetMenuBase;

public class ArtistSortMenu extends SetMenuBase {
    public ArtistSortMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null style leaves the stored style alone and changes only the reverse flag. The
     * reverse-all row relies on this to flip direction without touching the sort key.
     */
    private static void applySort(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().setArtistSortStyle(style);
        }
        MusicPreferences.getInstance().setArtistSortReverse(reverse);
        MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -1));
    }

    @Override
    protected List buildItems() {
        String sortStyle = MusicPreferences.getInstance().getArtistSortStyle();
        boolean reverse = MusicPreferences.getInstance().isArtistSortReverse();
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.header(R.string.sort_by));
        // The reverse flag splits the two title rows, so with "artist" stored exactly one of them
        // is checked. The count rows ignore the flag: with "music_count" and reverse true, the
        // track-number row stays checked and neither title row is.
        list.add(MenuItem2.checkable(R.string.sort_title,
                "artist".equals(sortStyle) && !reverse));
        list.add(MenuItem2.checkable(R.string.sort_title_reverse,
                "artist".equals(sortStyle) && reverse));
        list.add(MenuItem2.checkable(R.string.sort_track_number,
                "music_count".equals(sortStyle)));
        list.add(MenuItem2.checkable(R.string.sort_album_number,
                "album_count".equals(sortStyle)));
        list.add(MenuItem2.of(R.string.sort_reverse_all));
        return list;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        dismiss();
        switch (item.getId()) {
            case R.string.sort_title:
                // Choosing any sort key resets reverse to false, except the title-reverse row,
                // which sets it to true.
                applySort("artist", false);
                break;
            case R.string.sort_title_reverse:
                applySort("artist", true);
                break;
            case R.string.sort_track_number:
                applySort("music_count", false);
                break;
            case R.string.sort_album_number:
                applySort("album_count", false);
                break;
            case R.string.sort_reverse_all:
                // Inverts the stored flag, for example false becomes true, while the sort style
                // stays as it was.
                applySort(null, !MusicPreferences.getInstance().isArtistSortReverse());
                break;
        }
    }
}
