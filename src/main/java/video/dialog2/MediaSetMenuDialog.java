/*
 * Shows a bottom-sheet menu of actions for one media set and carries out the chosen action.
 * newInstance puts the set and an edit flag into the fragment arguments, and readArguments copies
 * them into fields that getTitle, getMenuItems and onItemClick then read, so readArguments has to
 * run before those. Six entries are always listed, with rename added only for sets that are not
 * internal storage and delete added only outside edit mode. Most actions that need the set's items
 * query MediaDatabase on the background executor and then post back to the main thread to show a
 * toast, start playback or open a dialog; add-to-list starts its screen directly from the
 * background task.
 */
package video.dialog2;

import android.os.Bundle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.music.ActivityAddToPlayList;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.action.ActionSelection;
import app.dialog.CommonDialog;
import app.media.util.AppUtils;
import app.media.util.ClickThrottle;
import app.media.util2.MediaHelper;
import app.media.util2.MediaPlayHelper;
import app.database.MediaDatabase;
import app.player.PlayerManager;
import app.video.overlay.PlaylistManager;
import dialog.BottomRecyclerDialog;
import dialog.ThemedBottomListDialog;
import common.util.MainThreadExecutor;
import util.ToastUtil;
import executor.BackgroundExecutor;

public class MediaSetMenuDialog extends ThemedBottomListDialog {
    private MediaSet mediaSet;
    private boolean isEdit;

    /**
     * The keys "mediaSet" and "isEdit" must match the ones readArguments reads back, because the
     * two values reach the dialog only through its arguments.
     */
    public static MediaSetMenuDialog newInstance(MediaSet mediaSet, boolean isEdit) {
        MediaSetMenuDialog dialog = new MediaSetMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("mediaSet", mediaSet);
        args.putBoolean("isEdit", isEdit);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void readArguments(Bundle arguments) {
        this.mediaSet = arguments.getParcelable("mediaSet");
        this.isEdit = arguments.getBoolean("isEdit");
    }

    @Override
    protected String getTitle() {
        // A null set, for example from arguments that lacked "mediaSet", throws here when the
        // title is requested.
        return mediaSet.getDescription();
    }

    @Override
    protected List getMenuItems() {
        // The order of the adds below is the order the entries appear in the menu.
        List menuItems = new ArrayList();
        menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.play, R.drawable.ic_bottom_menu_play));
        menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.lock_in_private_folder, R.drawable.vector_lock_in_private));
        menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.hide_from_list, R.drawable.vector_manager_list));
        menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.play_as_audio, R.drawable.ic_bottom_menu_play_as_audio));
        menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
        // Sets on internal storage get no rename entry, so the rename case in onItemClick can only
        // be reached for other sets.
        if (!mediaSet.isInternalStorage()) {
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.rename, R.drawable.ic_bottom_menu_rename));
        }
        // In edit mode the delete entry is left out.
        if (!isEdit) {
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        }
        return menuItems;
    }

    @Override
    protected void onItemClick(BottomRecyclerDialog.MenuItem2 item) {
        // The dialog is dismissed first, and then the text resource of the picked entry selects
        // the action. A resource that matches no case does nothing.
        dismiss();
        switch (item.getTextRes()) {
            case R.string.play_as_audio: {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The query runs on the background executor. Play, play-as-audio,
                        // add-to-list and lock pass true as the third argument, while share passes
                        // false.
                        final List items = MediaDatabase.queryItemsInSet(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty set shows a toast and nothing plays. Otherwise the
                                // first item is the starting item, and it is also used to build
                                // the player's tag.
                                if (items.isEmpty()) {
                                    ToastUtil.show(activity, R.string.video_list_is_empty);
                                } else {
                                    PlayerManager.getInstance().setTag(MediaHelper.getTitle(mediaSet, (MediaItem) items.get(0)));
                                    MediaPlayHelper.playFromList(activity, items, (MediaItem) items.get(0));
                                }
                            }
                        });
                    }
                });
                break;
            }
            case R.string.play: {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List items = MediaDatabase.queryItemsInSet(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (items.isEmpty()) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                } else {
                                    PlayerManager.getInstance().setTag(MediaHelper.getTitle(mediaSet, (MediaItem) items.get(0)));
                                    // Plain play differs from play-as-audio in two ways: it goes
                                    // through playWithConfirm, and it shows a different message
                                    // when the list is empty.
                                    MediaPlayHelper.playWithConfirm(activity, items, (MediaItem) items.get(0));
                                }
                            }
                        });
                    }
                });
                break;
            }
            case R.string.rename: {
                // Rename, lock and hide each switch PlaylistManager off before their dialog opens.
                PlaylistManager.getInstance().setEnabled(false);
                VideoDialogs.showVideoFolderRenameDialog((BaseActivity) activity, mediaSet);
                break;
            }
            case R.string.video_delete: {
                // The deletion itself is left to CommonDialog, which receives type 1 and a
                // selection holding the whole set.
                CommonDialog.newInstanceWithData(1, new ActionSelection().withSet(mediaSet)).show(activity.getSupportFragmentManager(), null);
                break;
            }
            case R.string.share: {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Share hands the queried list to AppUtils.shareItems on the main thread
                        // without checking whether it is empty.
                        final List items = MediaDatabase.queryItemsInSet(1, mediaSet, false);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.shareItems(activity, items);
                            }
                        });
                    }
                });
                break;
            }
            case R.string.add_to_list: {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List items = MediaDatabase.queryItemsInSet(1, mediaSet, true);
                        // When ClickThrottle.allowClick() returns false, the add-to-playlist
                        // screen is not opened and the queried items are dropped.
                        if (ClickThrottle.allowClick()) ActivityAddToPlayList.startWithItems(activity, items);
                    }
                });
                break;
            }
            case R.string.lock_in_private_folder: {
                PlaylistManager.getInstance().setEnabled(false);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List items = MediaDatabase.queryItemsInSet(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // The items are copied into a new ArrayList before they are passed
                                // to the lock dialog along with mode 1.
                                VideoDialogs.showMediaLockDialogAt(activity, new ArrayList(items), 1);
                            }
                        });
                    }
                });
                break;
            }
            case R.string.hide_from_list:{
                PlaylistManager.getInstance().setEnabled(false);
                VideoDialogs.showFolderHideDialog(activity, mediaSet);
                break;
            }
        }
    }
}
