/*
 * Shows a sort menu whose choices are read from and written to the album entries of
 * MusicPreferences (getAlbumSortStyle and setAlbumSortStyle), whatever the class name suggests.
 * buildItems marks the row whose literal equals the stored style. onItemSelected dismisses and
 * passes that literal to applySort, which stores it with the reverse flag and posts
 * MusicListChangedEvent. Two of the literals are the expressions "count(musictbl._id)" and
 * "max(date)". They are stored exactly as written, so each must match character for character
 * between the two methods.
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

public class SongSortMenu extends SetMenuBase {
    public SongSortMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null style updates only the album reverse flag. Every key row passes false, except the
     * title-reverse row.
     */
    private static void applySort(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().setAlbumSortStyle(style);
        }
        MusicPreferences.getInstance().setAlbumSortReverse(reverse);
        MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -1));
    }

    @Override
    protected List buildItems() {
        String sortStyle = MusicPreferences.getInstance().getAlbumSortStyle();
        boolean reverse = MusicPreferences.getInstance().isAlbumSortReverse();
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.header(R.string.sort_by));
        // The title rows split on the reverse flag. Year, artist, count and date rows stay checked
        // in either direction, for example "year" with reverse true still checks the year row.
        list.add(MenuItem2.checkable(R.string.sort_title,
                "title".equals(sortStyle) && !reverse));
        list.add(MenuItem2.checkable(R.string.sort_title_reverse,
                "title".equals(sortStyle) && reverse));
        list.add(MenuItem2.checkable(R.string.sort_year,
                "year".equals(sortStyle)));
        list.add(MenuItem2.checkable(R.string.sort_artist,
                "artist".equals(sortStyle)));
        // The check depends on an exact match with this expression string. A stored value written
        // with different spacing or case would leave the row unchecked.
        list.add(MenuItem2.checkable(R.string.sort_track_number,
                "count(musictbl._id)".equals(sortStyle)));
        list.add(MenuItem2.checkable(R.string.sort_add_time,
                "max(date)".equals(sortStyle)));
        list.add(MenuItem2.of(R.string.sort_reverse_all));
        return list;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        dismiss();
        switch (item.getId()) {
            case R.string.sort_title:
                applySort("title", false);
                break;
            case R.string.sort_title_reverse:
                applySort("title", true);
                break;
            case R.string.sort_year:
                applySort("year", false);
                break;
            case R.string.sort_track_number:
                // The literal written here is the one buildItems tests for the track-number row.
                applySort("count(musictbl._id)", false);
                break;
            case R.string.sort_artist:
                applySort("artist", false);
                break;
            case R.string.sort_add_time:
                applySort("max(date)", false);
                break;
            case R.string.sort_reverse_all:
                // Inverts the current album reverse flag while keeping the stored style.
                applySort(null, !MusicPreferences.getInstance().isAlbumSortReverse());
                break;
            default:
                break;
        }
    }
}
