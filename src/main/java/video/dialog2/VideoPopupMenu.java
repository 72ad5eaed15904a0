/*
 * Builds an overflow popup for one video media set. The constructor stores the set and then builds
 * the entries from createMenuItems. A click dismisses the popup and dispatches on the item's
 * string resource id. Database queries run on the background executor and post their results to
 * the main handler, where toasts and screen launches happen.
 */
package video.dialog2;

import app.action.ActionSelection;
import app.database.MediaDatabase;
import app.dialog.CommonDialog;
import app.media.util.MediaSetUtil;
import app.media.util2.MediaPlayHelper;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoEditActivity;

import dialog.BottomRecyclerDialog.MenuItem2;
import popup.PopupMenu;

import event.RefreshEvent;

import mainthread.MainThreadBus;

import util.MainHandler;
import util.ToastUtil;

import executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class VideoPopupMenu extends BaseMenu {

    private MediaSet mediaSet;

    public VideoPopupMenu(BaseActivity context, MediaSet mediaSet) {
        super(context, false);
        // The set must be assigned before initMenu, because building the items reads its id.
        this.mediaSet = mediaSet;
        initMenu();
    }

    @Override
    protected List createMenuItems() {
        List items = new ArrayList();
        items.add(MenuItem2.create(R.string.main_menu_select));
        // Id -2 is the same set queried below as the last-played list; for it only removal from
        // recent is offered instead of view, sort and refresh.
        if (mediaSet.getId() == -2) {
            items.add(MenuItem2.create(R.string.video_menu_remove_recent));
        } else {
            items.add(MenuItem2.createSub(R.string.view_as));
            items.add(MenuItem2.createSub(R.string.sort_by));
            items.add(MenuItem2.create(R.string.video_menu_refresh));
        }
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 menuItem) {
        // The popup is dismissed first, so a follow-up menu opened on the same anchor does not
        // overlap it.
        popupWindow.dismiss();
        switch (menuItem.getId()) {
            case R.string.main_menu_select:
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<MediaItem> items = MediaDatabase.queryItemsInSet(
                                1, mediaSet, false);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // The edit screen opens only when the set holds at least one item;
                                // an empty set shows a tip instead.
                                if (items.isEmpty()) {
                                    ToastUtil.show(context, R.string.no_video_file_tips_main);
                                } else {
                                    VideoEditActivity.start(context, mediaSet);
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.video_menu_remove_recent:
                CommonDialog.newInstanceWithData(4,
                        new ActionSelection().withSet(MediaSetUtil.recentPlaySet(context, 1))).show(((BaseActivity) context).getSupportFragmentManager(), null);
                break;
            case R.string.video_menu_refresh:
                // Refresh is only an event on the main-thread bus; whoever subscribes does the
                // actual reload.
                MainThreadBus.getInstance().post(new RefreshEvent());
                break;
            case R.string.sort_by:
                PopupMenu menu = new SortDialog((BaseActivity) context);
                menu.show(anchor);
                break;
            case R.string.view_as:
                menu = new ViewAsMenu((BaseActivity) context);
                menu.show(anchor);
                break;
            case R.string.video_menu_last_play:
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The -9 list is the candidate playlist and the -2 list supplies the last
                        // played item, its first entry.
                        final List<MediaItem> recent = MediaDatabase.queryItemsInSet(
                                1, new MediaSet(-9), false);
                        final List<MediaItem> items = MediaDatabase.queryItemsInSet(
                                1, new MediaSet(-2), false);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // For example, with recent [A,B] and items [B,C], B plays within
                                // [A,B]. With recent [A], B plays within [B,C], and with an empty
                                // recent list, within items.
                                if (items.isEmpty()) {
                                    ToastUtil.show(context, R.string.none_last_play_video);
                                } else {
                                    // Play within the first list only when it holds the last played item
                                    MediaPlayHelper.playAndSync(context, recent.isEmpty() ? items : recent.contains(items.get(0)) ? recent : items, items.get(0));
                                }
                            }
                        });
                    }
                });
                break;
        }

    }
}
