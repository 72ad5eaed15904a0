/*
 * Popup menu for the video list that offers edit mode and sorting. The edit entry broadcasts a
 * SelectionEvent, while the sort entry opens a SortDialog shown at the anchor this menu was opened
 * from.
 */
package video.dialog;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import event.SelectionEvent;
import dialog.BottomRecyclerDialog.MenuItem2;
import media.player.hd.video.player.R;
import video.dialog2.BaseMenu;
import video.dialog2.SortDialog;

public class VideoEditMenu extends BaseMenu {

    public VideoEditMenu(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List getMenuItems() {
        List<MenuItem2> list = new ArrayList();
        list.add(MenuItem2.create(R.string.menu_list_video_edit));
        list.add(MenuItem2.create(R.string.sort_by));
        return list;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem2) {
        popupWindow.dismiss();
        switch (menuItem2.getId()) {
            case R.string.menu_list_video_edit:
                // Sends the same event as the download menu's edit entry, but with 1 as the second
                // argument instead of 0.
                AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(true, 1));
                break;
            case R.string.sort_by:
                new SortDialog((BaseActivity) activity).show(anchor);
                break;
        }
    }

}
