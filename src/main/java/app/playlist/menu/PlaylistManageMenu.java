/*
 * Offers a popup menu of three playlist maintenance actions: backup, recovery and removal of empty
 * playlists. buildItems creates the entries from string resources, and onItemSelected matches each
 * entry's getId() against those same resources. Backup and empty-list removal run their database
 * work on the background executor and report the result with a toast. Recovery opens a dialog
 * straight away on the calling thread.
 */
package app.playlist.menu;

import app.audio.AudioController;
import backup.BackupManager;
import util.ListUtil;
import util.ToastUtil;
import app.database.MediaDatabase;
import app.dialog.NewPlaylistDialog;
import app.dialog.RecoveryListDialog;
import executor.BackgroundExecutor;
import dialog.BottomRecyclerDialog.MenuItem2;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import video.dialog2.BaseMenu;

public class PlaylistManageMenu extends BaseMenu {
    public PlaylistManageMenu(BaseActivity baseActivity) {
        super(baseActivity, true);
    }

    @Override
    protected List<MenuItem2> buildItems() {
        ArrayList items = new ArrayList();
        items.add(MenuItem2.create(R.string.list_backup));
        items.add(MenuItem2.create(R.string.list_recovery));
        items.add(MenuItem2.create(R.string.list_delete_empty));
        return items;
    }

    @Override
    protected void onItemSelected(MenuItem2 menuItem) {
        // The popup is closed before any action starts, so the background tasks and dialogs below
        // run with the menu already gone.
        this.popupWindow.dismiss();
        switch (menuItem.getId()) {
            case R.string.list_backup:
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity baseActivity = (BaseActivity) PlaylistManageMenu.this.activity;
                        // isBusy is checked first and the && short-circuits, so a backup already
                        // in progress shows the failure toast without starting another one. A
                        // false return from backup also shows failure.
                        boolean succeed = !BackupManager.isBusy() && BackupManager.backup(baseActivity.getApplicationContext());
                        ToastUtil.show(PlaylistManageMenu.this.activity, succeed ? R.string.list_backup_succeed : R.string.list_backup_failed);
                    }
                });
                return;
            case R.string.list_delete_empty:
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The query arguments are fixed; it is the filter below, not the query,
                        // that decides which sets get deleted.
                        List<MediaSet> emptySets = MediaDatabase.querySortedMediaSets(2, -16, false);
                        ListUtil.removeIf(emptySets, new ListUtil.ItemFilter() {
                            @Override
                            public boolean accept(Object set) {
                                return shouldSkip((MediaSet) set);
                            }

                            public boolean shouldSkip(MediaSet mediaSet) {
                                // A set is dropped from the deletion list when its id is 1 or it
                                // still holds music. For example, sets 1, 3 (0 songs) and 4 (2
                                // songs) leave only set 3 to delete.
                                return mediaSet.getId() == 1 || mediaSet.getMusicCount() > 0;
                            }
                        });
                        // Deletion, the success toast and the list-changed notification happen
                        // only when at least one set survives the filter. Otherwise a single
                        // failure toast is shown.
                        if (!emptySets.isEmpty()) {
                            MediaDatabase.deletePlaylists(emptySets);
                            ToastUtil.show(PlaylistManageMenu.this.activity, R.string.equize_edit_delete_success);
                            AudioController.getInstance().notifyMusicListChanged();
                            return;
                        }
                        ToastUtil.show(PlaylistManageMenu.this.activity, R.string.list_delete_empty_failed);
                    }
                });
                return;
            case R.string.list_recovery:
                RecoveryListDialog.newInstance().show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.new_list:
                NewPlaylistDialog.newInstance(0, 2).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            default:
                return;
        }
    }
}
