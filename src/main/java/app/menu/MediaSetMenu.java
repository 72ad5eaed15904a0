/*
 * Shows the options menu for one media set and runs the chosen action. buildItems picks rows from
 * the set's id, from whether pinned shortcuts are supported, from whether a clear label exists,
 * and from whether the host is MainActivity. onItemSelected dismisses first. Quick actions run
 * inline and return. Actions that query the database are wrapped in a Runnable and handed to
 * AsyncRunner.execute2. Two of those then post a follow-up Runnable through
 * BackgroundExecutor.getInstance() to show a toast, enqueue items or open a dialog.
 */
package app.menu;

import android.text.TextUtils;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.music.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.music.ActivityAddToPlayList;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.ThemeActivity;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionSelection;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.dialog.ArtworkManageDialog;
import app.dialog.CommonDialog;
import app.dialog.NewPlaylistDialog;
import app.media.util.AdManager;
import app.media.util.AppUtils;
import app.media.util.ShortcutUtil;
import app.player.PlayerManager;
import dialog.BottomRecyclerDialog.MenuItem2;
import androidx.core.content.pm.ShortcutManagerCompat;
import app.theme.ThemeStyle;
import executor.BackgroundExecutor;
import util.ClickUtils;
import util.ToastUtil;

import media.player.hd.video.player.R;

import video.dialog2.BaseMenu;

public class MediaSetMenu extends BaseMenu {
    private MediaSet mediaSet;

    public MediaSetMenu(BaseActivity activity, MediaSet mediaSet) {
        super(activity, false);
        this.mediaSet = mediaSet;
        init();
    }

    @Override
    protected void bindItemIcon(ImageView imageView, MenuItem2 menuItem2, ThemeStyle themeStyle) {
        // The base binding runs first so this tint replaces any filter it set. Flat themes get
        // white icons and the rest get grey (0xff737373).
        super.bindItemIcon(imageView, menuItem2, themeStyle);
        imageView.setColorFilter(themeStyle.isFlat() ? 0xffffffff : 0xff737373);
    }

    @Override
    protected List buildItems() {
        List<MenuItem2> list = new ArrayList();
        // This is true for every id except -1. With id -1 there is no play-next, add-to-queue,
        // add-to-list or home-screen row.
        boolean consumerShow = mediaSet.getId() != -1;
        if (consumerShow) {
            list.add(MenuItem2.of(R.string.play_next));
        }
        // Add songs appears only for ids 1 and above. Id 1 gets it, but rename below needs an id
        // greater than 1, so id 1 cannot be renamed.
        if (mediaSet.getId() >= 1) {
            list.add(MenuItem2.of(R.string.add_songs));
        }
        // The sort row is added as a section entry and is left out for ids -2 and -11. Tapping it
        // opens MediaSetSortMenu.
        if (mediaSet.getId() != -2 && mediaSet.getId() != -11) {
            list.add(MenuItem2.section(R.string.sort_by));
        }
        // Rename is offered for ids -5, -4 and -8 and for any id from 2 upward. Id 1, id -6 and
        // the other negative ids do not get it.
        if (mediaSet.getId() == -5 || mediaSet.getId() == -4 ||
                mediaSet.getId() == -8 || mediaSet.getId() > 1) {
            list.add(MenuItem2.of(R.string.rename));
        }
        // Artwork management is limited to ids -5, -4, -8 and -6. Id -6 can change artwork but
        // cannot be renamed.
        if (mediaSet.getId() == -5 || mediaSet.getId() == -4 || mediaSet.getId() == -8
                || mediaSet.getId() == -6) {
            list.add(MenuItem2.of(R.string.dlg_manage_artwork));
        }
        if (mediaSet.getId() != -1) {
            list.add(MenuItem2.of(R.string.add_to_queue));
            list.add(MenuItem2.of(R.string.add_to_list));
        }
        // This row also needs ShortcutManagerCompat.isRequestPinShortcutSupported(activity) to return true.
        if (consumerShow && ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            list.add(MenuItem2.of(R.string.add_to_home_screen));
        }
        // The clear row appears only when AppUtils returns a non-empty label for this set. The
        // label is shown as the row's subtitle.
        String subtitle = AppUtils.getClearActionLabel(activity, mediaSet);
        if (!TextUtils.isEmpty(subtitle)) {
            list.add(MenuItem2.of(R.string.clear).withSubtitle(subtitle));
        }
        // These three app-level rows are offered only when the menu is hosted by MainActivity.
        if (activity instanceof MainActivity) {
            list.add(MenuItem2.of(R.string.drive_mode));
            list.add(MenuItem2.of(R.string.equalizer));
            list.add(MenuItem2.of(R.string.video_left_menu_setting));
        }
        return list;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        dismiss();
        // Every case either returns after acting, or assigns task and breaks. default must return,
        // or task would not be definitely assigned at execute2 and the method would not compile.
        Runnable task;
        switch (item.getId()) {
            case R.string.add_songs:
                ActivityMusicSelect.launch(activity, mediaSet);
                return;
            case R.string.play_next:
                task = new Runnable() {
                    @Override
                    public void run() {
                        // The set's items are queried inside the task, so the database read
                        // happens in the runner started by execute2 and not in this click handler.
                        List<MediaItem> items = MediaDatabase.queryItemsInSet(
                                0, mediaSet, true);
                        PlayerManager.getInstance().enqueueNext(activity, items, 0);
                    }
                };
                break;
            case R.string.shuffle_all:
                PlayerManager.getInstance().playSet(mediaSet, null, 0);
                return;
            case R.string.sort_by:
                // The sort submenu is shown at the same anchor this menu used.
                new MediaSetSortMenu((BaseActivity) activity, mediaSet).show(anchor);
                return;
            case R.string.rename:
                // Opens NewPlaylistDialog for this set with the arguments 1 and 0. Its fragment is
                // shown through the BaseActivity cast.
                BaseDialog renameDialog = NewPlaylistDialog.newInstanceForSet(mediaSet, 1, 0);
                renameDialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.dlg_manage_artwork:
                BaseDialog artworkDialog = ArtworkManageDialog
                        .newInstance(ArtworkRequest.createForSet(mediaSet));
                artworkDialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.add_to_queue:
                task = new Runnable() {
                    @Override
                    public void run() {
                        // The items are queried first. The toast and the enqueue are then posted
                        // as a second Runnable that captures the final list.
                        final List<MediaItem> items = MediaDatabase.queryItemsInSet(
                                0, mediaSet, true);
                        BackgroundExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty set shows list_is_empty and enqueues nothing. For 12
                                // items, enqueue_msg_count is formatted with 12, and the same 12
                                // items are added at the end of the queue.
                                if (items.size() == 0) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                } else {
                                    ToastUtil.show(activity,
                                            activity.getString(
                                            R.string.enqueue_msg_count, items.size()));
                                    PlayerManager.getInstance().enqueueLast(
                                            activity, items, 0);
                                }
                            }
                        });

                    }
                };
                break;
            case R.string.add_to_list:
                if (ClickUtils.allowClick()) {
                    ActivityAddToPlayList.startWithMediaSet(activity, mediaSet);
                }
                return;
            case R.string.add_to_home_screen:
                ShortcutUtil.addToHomeScreen(activity, mediaSet);
                return;
            case R.string.clear:
                task = new Runnable() {
                    @Override
                    public void run() {
                        // Only the size is needed to choose between the toast and the
                        // confirmation, so getSetCount is used instead of loading the items.
                        final int count = MediaDatabase.getSetCount(mediaSet);
                        BackgroundExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (count == 0) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                } else {
                                    // Mode 4 with an ActionSelection for the whole set hands the
                                    // actual clearing to CommonDialog after the user confirms.
                                    BaseDialog clearDialog = CommonDialog.newInstanceWithData(
                                            4,
                                            new ActionSelection().withSet(mediaSet));
                                    clearDialog.show(((BaseActivity) activity)
                                            .getSupportFragmentManager(), null);
                                }
                            }
                        });
                    }
                };
                break;
            case R.string.drive_mode:
                ActivityDriveMode.open(activity);
                return;
            case R.string.equalizer:
                // The equalizer screen is started only from the callback passed to
                // showVideoInterstitialWithCallback, so it opens after that call invokes the
                // Runnable.
                AdManager.showVideoInterstitialWithCallback(activity, true, new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.start(activity, ActivityEqualizer.class);
                    }
                });
                return;
            case R.string.video_left_menu_theme:
                ThemeActivity.start(activity);
                return;
            case R.string.video_left_menu_setting:
                AndroidUtil.start(activity, SettingActivity.class);
                return;
            default:
                return;
        }
        // Only the cases that break reach this line, and each of them has assigned task.
        AsyncRunner.execute2(task);
    }
}
