/*
 * Shows a sort menu for the genre list with three sort keys and a reverse toggle. The chosen key
 * and direction go into the genre entries of MusicPreferences. Unlike the artist and folder menus,
 * it announces the change through AudioController.notifyMusicListChanged instead of posting an
 * event on MainThreadBus.
 */
package app.menu;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.audio.AudioController;
import app.media.util2.MusicPreferences;
import dialog.BottomRecyclerDialog.MenuItem2;
import video.dialog2.SetMenuBase;

public class GenreSortMenu extends SetMenuBase {
    public GenreSortMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null style keeps the stored genre style and writes only the reverse flag. The notification
     * comes after both writes.
     */
    private void applySort(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().setGenreSortStyle(style);
        }
        MusicPreferences.getInstance().setGenreSortReverse(reverse);
        AudioController.getInstance().notifyMusicListChanged();
    }

    @Override
    protected List buildItems() {
        String sortStyle = MusicPreferences.getInstance().getGenreSortStyle();
        boolean reverse = MusicPreferences.getInstance().isGenreSortReverse();
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.header(R.string.sort_by));
        // "genres" plus the reverse flag chooses between the two title rows. A "music_count" style
        // checks the track-number row whatever the flag is.
        list.add(MenuItem2.checkable(R.string.sort_title,
                "genres".equals(sortStyle) && !reverse));
        list.add(MenuItem2.checkable(R.string.sort_title_reverse,
                "genres".equals(sortStyle) && reverse));
        list.add(MenuItem2.checkable(R.string.sort_track_number,
                "music_count".equals(sortStyle)));
        list.add(MenuItem2.of(R.string.sort_reverse_all));
        return list;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        dismiss();
        switch (item.getId()) {
            case R.string.sort_title:
                applySort("genres", false);
                break;
            case R.string.sort_title_reverse:
                applySort("genres", true);
                break;
            case R.string.sort_track_number:
                applySort("music_count", false);
                break;
            case R.string.sort_reverse_all:
                // Toggles the direction by storing the inverse of the current genre reverse flag.
                applySort(null, !MusicPreferences.getInstance().isGenreSortReverse());
                break;
        }
    }
}
