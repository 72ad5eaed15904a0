/*
 * Popup menu for a MediaSet with two entries, one to select items for editing and one to add
 * songs. Each click closes the popup first, then either opens the media picker for the set or, if
 * the set has music, opens the mixed-list editor with the set passed in the intent.
 */
package video.dialog2;

import android.content.Intent;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.music.ActivityMixedListEdit;
import com.prisario.music.activity.video.ActivitySelectMedia;

import java.util.ArrayList;
import java.util.List;

import dialog.BottomRecyclerDialog.MenuItem2;

import media.player.hd.video.player.R;

import util.ToastUtil;

public class MediaSetMenu extends BaseMenu {
    private MediaSet mediaSet;

    public MediaSetMenu(BaseActivity baseActivity, MediaSet mediaSet) {
        super(baseActivity, false);
        this.mediaSet = mediaSet;
        init();
    }

    @Override
    protected List createItems() {
        List menuItem2s = new ArrayList();
        menuItem2s.add(MenuItem2.create(R.string.main_menu_select));
        menuItem2s.add(MenuItem2.create(R.string.add_songs));
        return menuItem2s;
    }

    @Override
    protected void onItemClicked(MenuItem2 menuItem2) {
        // The popup closes before the action runs, including when selection is refused.
        popupWindow.dismiss();
        switch (menuItem2.getTitleRes()) {
            case R.string.add_songs: {
                // Adding songs is offered even for an empty set, unlike selection.
                ActivitySelectMedia.start(activity, mediaSet);
                break;
            }
            case R.string.main_menu_select: {
                // With a music count of zero, only a toast is shown and no editor opens.
                // Otherwise, the set goes to ActivityMixedListEdit under the "set" extra.
                if (mediaSet.getMusicCount() == 0) {
                    ToastUtil.showToast(activity, R.string.list_is_empty);
                    return;
                }
                Intent intent = new Intent(activity, ActivityMixedListEdit.class);
                intent.putExtra("set", mediaSet);
                activity.startActivity(intent);
                break;
            }
        }
    }
}
