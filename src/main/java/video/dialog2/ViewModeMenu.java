/*
 * Popup that switches the video folder display between grid and list. It stores the choice in the
 * video player preferences and posts a layout-change event, but only when the choice differs from
 * the stored style.
 */
package video.dialog2;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.media.util2.VideoPlayerPrefs;
import mainthread.MainThreadBus;
import dialog.BottomRecyclerDialog.MenuItem2;
import event.LayoutChangeEvent;

// 视频的视图模式菜单
public class ViewModeMenu extends BaseMenu {

    public ViewModeMenu(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List createItems() {
        int style = VideoPlayerPrefs.getInstance().getVideoFolderDisplayStyle();
        List items = new ArrayList();
        items.add(MenuItem2.createHeader(R.string.view_as));
        // Stored style 0 is grid and 1 is list, and the matching row is checked. Any other value
        // leaves only the header.
        switch (style) {
            case 0:
                items.add(MenuItem2.create(R.string.view_as_list));
                items.add(MenuItem2.createChecked(R.string.view_as_grid, true));
                break;
            case 1:
                items.add(MenuItem2.createChecked(R.string.view_as_list, true));
                items.add(MenuItem2.create(R.string.view_as_grid));
                break;
            default:
                break;
        }
        return items;
    }

    @Override
    protected void onItemClicked(MenuItem2 item) {
        popupWindow.dismiss();
        int style = VideoPlayerPrefs.getInstance().getVideoFolderDisplayStyle();
        switch (item.getId()) {
            case R.string.view_as_grid:
                // Picking the current style again closes the popup without writing or posting
                // anything.
                if (style != 0) {
                    VideoPlayerPrefs.getInstance().setVideoFolderDisplayStyle(0);
                    // The second argument is the new style: 0 for grid here, 1 for list below.
                    MainThreadBus.getInstance().post(new LayoutChangeEvent(1, 0, true));
                    return;
                }
                return;
            case R.string.view_as_list:
                if (style != 1) {
                    VideoPlayerPrefs.getInstance().setVideoFolderDisplayStyle(1);
                    MainThreadBus.getInstance().post(new LayoutChangeEvent(1, 1, true));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
