/*
 * Shows a sort menu for the folder list and saves the choice in the folder entries of
 * MusicPreferences. It follows the same flow as the other single-list sort menus. buildItems
 * checks the row whose style literal equals the stored style, and onItemSelected passes that same
 * literal to applySort. applySort stores the literal and posts a MusicListChangedEvent.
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

public class FolderSortMenu extends SetMenuBase {
    public FolderSortMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null style updates only the reverse flag, which lets the reverse-all row keep the current
     * key. The event is posted after both writes, so listeners read the new values.
     */
    private static void applySort(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().setFolderSortStyle(style);
        }
        MusicPreferences.getInstance().setFolderSortReverse(reverse);
        MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -1));
    }

    @Override
    protected List buildItems() {
        String sortStyle = MusicPreferences.getInstance().getFolderSortStyle();
        boolean reverse = MusicPreferences.getInstance().isFolderSortReverse();
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.header(R.string.sort_by));
        // Only the name rows depend on the reverse flag. With "music_folder_name" and reverse
        // false the plain title row is checked, and with reverse true the reverse-title row is.
        list.add(MenuItem2.checkable(R.string.sort_title,
                "music_folder_name".equals(sortStyle) && !reverse));
        list.add(MenuItem2.checkable(R.string.sort_title_reverse,
                "music_folder_name".equals(sortStyle) && reverse));
        list.add(MenuItem2.checkable(R.string.sort_track_number,
                "music_folder_amount".equals(sortStyle)));
        // The amount and date rows stay checked whichever way the reverse flag is set.
        list.add(MenuItem2.checkable(R.string.sort_add_time,
                "music_folder_date".equals(sortStyle)));
        list.add(MenuItem2.of(R.string.sort_reverse_all));
        return list;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        dismiss();
        switch (item.getId()) {
            case R.string.sort_title:
                applySort("music_folder_name", false);
                break;
            case R.string.sort_title_reverse:
                applySort("music_folder_name", true);
                break;
            case R.string.sort_track_number:
                applySort("music_folder_amount", false);
                break;
            case R.string.sort_add_time:
                applySort("music_folder_date", false);
                break;
            case R.string.sort_reverse_all:
                // Reads the current folder reverse flag and stores its opposite.
                applySort(null, !MusicPreferences.getInstance().isFolderSortReverse());
                break;
            // The header row and any other id fall through here without dismissing anything more
            // or changing a preference.
            default:
                break;
        }
    }
}
