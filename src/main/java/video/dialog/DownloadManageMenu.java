/*
 * Popup menu for the download screen with edit, pause-all and resume-all entries. Each tap closes
 * the popup and broadcasts an event through AudioController rather than acting on the downloads
 * directly.
 */
package video.dialog;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import event.PauseAllEvent;
import event.SelectionEvent;
import dialog.BottomRecyclerDialog.MenuItem2;
import media.player.hd.video.player.R;
import video.dialog2.BaseMenu;

public class DownloadManageMenu extends BaseMenu {
    public DownloadManageMenu(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List getMenuItems() {
        List<MenuItem2> list = new ArrayList();
        list.add(MenuItem2.create(R.string.menu_list_video_edit));
        list.add(MenuItem2.create(R.string.video_download_pause_all));
        list.add(MenuItem2.create(R.string.video_download_resume_all));
        return list;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem2) {
        popupWindow.dismiss();
        // Each item's id is the string resource it was created with, so these cases match the
        // entries built in getMenuItems. Switching on R fields requires them to be compile-time
        // constants.
        switch (menuItem2.getId()) {
            case R.string.menu_list_video_edit:
                AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(true, 0));
                break;
            case R.string.video_download_pause_all:
                // The boolean tells PauseAllEvent receivers which way to go: true pauses every
                // task, false on the next entry resumes them.
                AudioController.getInstance().dispatchCustomEvent(PauseAllEvent.create(true));
                break;
            case R.string.video_download_resume_all:
                AudioController.getInstance().dispatchCustomEvent(PauseAllEvent.create(false));
                break;
        }
    }

}
