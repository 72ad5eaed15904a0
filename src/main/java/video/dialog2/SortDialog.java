/*
 * Shows a bottom menu that chooses the video sort order and stores it in VideoPlayerPrefs.
 * getMenuItems lists a header, four checkable sort rows with the stored style checked, and a
 * reverse row. A click closes the popup and passes the choice to applySort. applySort writes the
 * preferences and posts a MusicListChangedEvent on MainThreadBus.
 */
package video.dialog2;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import event.MusicListChangedEvent;
import app.media.util2.VideoPlayerPrefs;
import dialog.BottomRecyclerDialog.MenuItem2;
import mainthread.MainThreadBus;
import media.player.hd.video.player.R;

public class SortDialog extends BaseMenu {

    public SortDialog(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null style leaves the stored style as it is and changes only the reverse flag, which is
     * how the reverse row calls it.
     */
    private static void applySort(String style, boolean reverse) {
        if (style != null) {
            VideoPlayerPrefs.getInstance().setVideoSortStyle(style);
        }
        VideoPlayerPrefs.getInstance().setVideoSortReverse(reverse);
        MainThreadBus.getInstance().post(MusicListChangedEvent.create(1, -1));
    }

    @Override
    protected List getMenuItems() {
        ArrayList<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.createHeader(R.string.sort_by));
        String style = VideoPlayerPrefs.getInstance().getVideoSortStyle();

        style.hashCode();
        // A stored style that is not one of these four adds no checkable rows, so the menu has
        // only the header and the reverse row.
        switch (style) {
            case "video_duration":

                // The rows are always in the order name, size, duration, date; only the checked
                // flag moves between the cases.
                items.add(MenuItem2.createCheckable(R.string.sort_name, false));
                items.add(MenuItem2.createCheckable(R.string.sort_size, false));
                items.add(MenuItem2.createCheckable(R.string.sort_duration, true));
                items.add(MenuItem2.createCheckable(R.string.sort_date, false));
                break;
            case "video_size":
                items.add(MenuItem2.createCheckable(R.string.sort_name, false));
                items.add(MenuItem2.createCheckable(R.string.sort_size, true));
                items.add(MenuItem2.createCheckable(R.string.sort_duration, false));
                items.add(MenuItem2.createCheckable(R.string.sort_date, false));
                break;
            case "video_name":
                items.add(MenuItem2.createCheckable(R.string.sort_name, true));
                items.add(MenuItem2.createCheckable(R.string.sort_size, false));
                items.add(MenuItem2.createCheckable(R.string.sort_duration, false));
                items.add(MenuItem2.createCheckable(R.string.sort_date, false));
                break;
            case "video_date":
                items.add(MenuItem2.createCheckable(R.string.sort_name, false));
                items.add(MenuItem2.createCheckable(R.string.sort_size, false));
                items.add(MenuItem2.createCheckable(R.string.sort_duration, false));
                items.add(MenuItem2.createCheckable(R.string.sort_date, true));
                break;
        }

        items.add(MenuItem2.create(R.string.reverse_all));
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        // The popup closes first for every click, including titles the switch does not handle.
        popupWindow.dismiss();
        // Choosing a sort style always resets reverse to false, so the list goes back to
        // ascending. The reverse row flips the stored flag and keeps the current style.
        switch (item.getTitleId()) {
            case R.string.reverse_all:
                applySort(null, !VideoPlayerPrefs.getInstance().isVideoSortReverse());
                return;
            // Titles not listed, such as the header, only close the popup.
            default:
                return;

            case R.string.sort_date:
                applySort("video_date", false);
                return;
            case R.string.sort_duration:
                applySort("video_duration", false);
                return;
            case R.string.sort_name:
                applySort("video_name", false);
                return;
            case R.string.sort_size:
                applySort("video_size", false);
                return;
        }
    }
}
