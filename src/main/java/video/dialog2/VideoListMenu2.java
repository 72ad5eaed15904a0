/*
 * Options popup for the video list with five entries: select, refresh, view as (a submenu),
 * equalizer and settings. A click first closes this popup, then opens an activity, posts a
 * RefreshEvent on the main-thread bus, or opens a second PopupMenu at the same anchor. The
 * equalizer starts only from the Runnable passed to AdManager, after its interstitial step.
 */
package video.dialog2;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.ThemeActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.media.util.AdManager;
import dialog.BottomRecyclerDialog.MenuItem2;
import popup.PopupMenu;
import event.RefreshEvent;
import mainthread.MainThreadBus;

import media.player.hd.video.player.R;

public class VideoListMenu2 extends BaseMenu {
    private int mediaType;

    public VideoListMenu2(BaseActivity baseActivity, int mediaType) {
        super(baseActivity, false);
        this.mediaType = mediaType;
        init();
    }

    @Override
    protected List createItems() {
        List menuItem2s = new ArrayList();
        menuItem2s.add(MenuItem2.create(R.string.select));
        menuItem2s.add(MenuItem2.create(R.string.video_menu_refresh));
        // This entry is created as a submenu, and clicking it opens ViewModeMenu rather than
        // acting directly.
        menuItem2s.add(MenuItem2.createSubmenu(R.string.view_as));
        menuItem2s.add(MenuItem2.create(R.string.equalizer));
        menuItem2s.add(MenuItem2.create(R.string.slidingmenu_setting));
        return menuItem2s;
    }

    @Override
    protected void onItemClicked(MenuItem2 menuItem2) {
        // Holds whichever follow-up menu a branch creates.
        PopupMenu menu;
        popupWindow.dismiss();
        switch (menuItem2.getTitleRes()) {
            case R.string.equalizer: {
                // ActivityEqualizer is started inside the callback, so the launch waits until
                // AdManager runs the Runnable.
                AdManager.showVideoInterstitialWithCallback(activity, false, new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.start(activity, ActivityEqualizer.class);
                    }
                });
                break;
            }
            case R.string.select: {
                VideoFolderEditActivity.start(activity);
                break;
            }
            case R.string.slidingmenu_setting: {
                AndroidUtil.start(activity, VideoSettingsActivity.class);
                break;
            }
            case R.string.sort_by: {
                menu = new VideoFolderSortMenu((BaseActivity) activity);
                menu.show(anchor);
                break;
            }
            case R.string.video_left_menu_theme: {
                ThemeActivity.start(activity);
                break;
            }
            case R.string.video_menu_refresh: {
                // Refresh only posts an event, and the actual reload is left to bus subscribers.
                MainThreadBus.getInstance().post(new RefreshEvent());
                break;
            }
            case R.string.view_as: {
                // The view mode menu is shown at the anchor this popup used, so it appears in the
                // same place.
                menu = new ViewModeMenu((BaseActivity) activity);
                menu.show(anchor);
                break;
            }
        }
    }
}
