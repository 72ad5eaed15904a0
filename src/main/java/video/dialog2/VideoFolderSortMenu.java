/*
 * Popup for choosing how video folders are sorted. It shows name, date and amount rows with the
 * stored style checked, plus a reverse row. A choice is written to the video player preferences,
 * and a list-changed event is posted on the main-thread bus.
 */
package video.dialog2;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.media.util2.VideoPlayerPrefs;
import mainthread.MainThreadBus;
import event.MusicListChangedEvent;
import dialog.BottomRecyclerDialog.MenuItem2;

public class VideoFolderSortMenu extends BaseMenu {

    public VideoFolderSortMenu(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null mode keeps the stored style and changes only the reverse flag; the event is posted on
     * every call.
     */
    private static void applySort(String mode, boolean reverse) {
        if (mode != null) {
            VideoPlayerPrefs.getInstance().setVideoFolderSortStyle(mode);
        }
        VideoPlayerPrefs.getInstance().setVideoFolderSortReverse(reverse);
        MainThreadBus.getInstance().post(MusicListChangedEvent.create(1, -1));
    }

    @Override
    protected List createItems() {
        List items = new ArrayList();
        items.add(MenuItem2.createHeader(R.string.sort_by));
        int selected;
        String videoFolderSortStyle = VideoPlayerPrefs.getInstance().getVideoFolderSortStyle();
        // Maps the stored style key to the checked row: amount, date or name. An unknown key
        // leaves only the header and the reverse row.
        switch (videoFolderSortStyle) {
            case "video_folder_amount":
                selected = 2;
                break;
            case "video_folder_date":
                selected = 0;
                break;
            case "video_folder_name":
                selected = 1;
                break;
            default:
                selected = -1;
                break;
        }

        // The rows are always in the order name, date, amount; selected only decides which one is
        // checked.
        switch (selected) {
            case 0:
                items.add(MenuItem2.create(R.string.sort_name));
                items.add(MenuItem2.createChecked(R.string.sort_date, true));
                items.add(MenuItem2.create(R.string.sort_amount));
                break;
            case 1:
                items.add(MenuItem2.createChecked(R.string.sort_name, true));
                items.add(MenuItem2.create(R.string.sort_date));
                items.add(MenuItem2.create(R.string.sort_amount));
                break;
            case 2:
                items.add(MenuItem2.create(R.string.sort_name));
                items.add(MenuItem2.create(R.string.sort_date));
                items.add(MenuItem2.createChecked(R.string.sort_amount, true));
                break;
            default:
                break;
        }
        items.add(MenuItem2.create(R.string.reverse_all));
        return items;
    }

    @Override
    protected void onItemClicked(MenuItem2 item) {
        popupWindow.dismiss();
        String videoFolderSortStyle;
        // Item ids are the string resource ids that were passed to MenuItem2.create.
        switch (item.getId()) {
            case R.string.reverse_all:
                popupWindow.dismiss();
                // Reverse flips the stored flag and keeps the current mode.
                applySort(null, !VideoPlayerPrefs.getInstance().isVideoFolderSortReverse());
                return;
            case R.string.sort_amount:
                videoFolderSortStyle = "video_folder_amount";
                break;
            case R.string.sort_date:
                videoFolderSortStyle = "video_folder_date";
                break;
            case R.string.sort_name:
                videoFolderSortStyle = "video_folder_name";
                break;
            default:
                return;
        }
        // Choosing any sort mode, even the current one, resets reverse to false.
        applySort(videoFolderSortStyle, false);
    }
}
