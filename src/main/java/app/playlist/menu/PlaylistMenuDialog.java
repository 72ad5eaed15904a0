/*
 * Shows a bottom-sheet list of actions for one media set and carries out the chosen one.
 * newInstance stores the set in the arguments bundle under "mediaSet" and readArguments restores
 * it. getMenuItems and getTitle dereference that field, so the arguments must be read before the
 * menu or title is built. The set's id decides which entries appear. onItemClick dismisses the
 * sheet, matches the tapped entry's text resource, and then plays, queues, shares, hides or
 * shortcuts the set's items, or opens a dialog or activity to add, rename, delete or edit artwork.
 */
package app.playlist.menu;

import android.os.Bundle;

import app.action.ActionSelection;
import app.audio.AudioController;
import util.ToastUtil;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.dialog.ArtworkManageDialog;
import app.dialog.CommonDialog;
import app.dialog.NewPlaylistDialog;
import app.media.util.AppUtils;
import app.media.util.ClickThrottle;
import app.media.util.ShortcutUtil;
import app.media.util2.MediaHelper;
import app.media.util2.MediaPlayHelper;
import app.player.PlayerManager;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.music.ActivityAddToPlayList;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import dialog.BottomRecyclerDialog;
import dialog.ThemedBottomListDialog;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class PlaylistMenuDialog extends ThemedBottomListDialog {

    private MediaSet mediaSet;

    public static PlaylistMenuDialog newInstance(MediaSet mediaSet) {
        PlaylistMenuDialog dialog = new PlaylistMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mediaSet", mediaSet);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected List<BottomRecyclerDialog.MenuItem2> getMenuItems() {
        // Example: a playlist with id 7 gets play, play next, add to queue, rename, artwork, add
        // to home screen (if supported), delete and share. It gets no add-to-list, hide or video
        // delete entry.
        List<BottomRecyclerDialog.MenuItem2> list = new ArrayList<>();
        list.add(BottomRecyclerDialog.MenuItem2.create(R.string.operation_play, R.drawable.ic_bottom_menu_play));
        list.add(BottomRecyclerDialog.MenuItem2.create(R.string.play_next, R.drawable.vector_music_play_next));
        list.add(BottomRecyclerDialog.MenuItem2.create(R.string.add_to_queue, R.drawable.ic_bottom_menu_add_to_queue));
        // Rename, like list delete below, needs an id above 1, so id 1, zero and negative ids can
        // never be renamed or deleted from here.
        if (this.mediaSet.getId() > 1) {
            list.add(BottomRecyclerDialog.MenuItem2.create(R.string.list_rename, R.drawable.ic_bottom_menu_rename));
        }
        // Add-to-list is limited to this fixed group of negative ids, so it never appears for a
        // positive-id playlist.
        if (this.mediaSet.getId() == -5 || this.mediaSet.getId() == -6 || this.mediaSet.getId() == -4 || this.mediaSet.getId() == -8 || this.mediaSet.getId() == -3 || this.mediaSet.getId() == -2 || this.mediaSet.getId() == -11) {
            list.add(BottomRecyclerDialog.MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        }
        // Artwork management covers the four ids -5, -6, -4 and -8 plus any id above 1.
        if (this.mediaSet.getId() == -5 || this.mediaSet.getId() == -6 || this.mediaSet.getId() == -4 || this.mediaSet.getId() == -8 || this.mediaSet.getId() > 1) {
            list.add(BottomRecyclerDialog.MenuItem2.create(R.string.dlg_manage_artwork, R.drawable.ic_bottom_menu_artwork));
        }
        // Only id -6 can be hidden. The matching branch in onItemClick updates the set and removes
        // music by the set's name.
        if (this.mediaSet.getId() == -6) {
            list.add(BottomRecyclerDialog.MenuItem2.create(R.string.hide_from_list, R.drawable.vector_dialog_audio_hide));
        }
        // The shortcut entry needs two things: an eligible id, and launcher support for pinned
        // shortcuts as reported by ShortcutManagerCompat. Here id 1 is included, unlike rename and
        // delete.
        if ((this.mediaSet.getId() == -5 || this.mediaSet.getId() == -3 || this.mediaSet.getId() == -2 || this.mediaSet.getId() == -11 || this.mediaSet.getId() == -6 || this.mediaSet.getId() == -4 || this.mediaSet.getId() == -8 || this.mediaSet.getId() >= 1) && ShortcutManagerCompat.isRequestPinShortcutSupported(this.activity)) {
            list.add(BottomRecyclerDialog.MenuItem2.create(R.string.add_to_home_screen, R.drawable.vector_add_to_screen));
        }
        if (this.mediaSet.getId() > 1) {
            list.add(BottomRecyclerDialog.MenuItem2.create(R.string.list_delete, R.drawable.ic_bottom_menu_delete));
        }
        // This second delete entry covers the same four negative ids. It opens the confirm dialog
        // with type 1, while list delete uses type 3.
        if (this.mediaSet.getId() == -5 || this.mediaSet.getId() == -6 || this.mediaSet.getId() == -4 || this.mediaSet.getId() == -8) {
            list.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        }
        // Share accepts any positive id, so id 1 can be shared even though it cannot be deleted.
        if (this.mediaSet.getId() == -5 || this.mediaSet.getId() == -6 || this.mediaSet.getId() == -4 || this.mediaSet.getId() == -8 || this.mediaSet.getId() > 0) {
            list.add(BottomRecyclerDialog.MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
        }
        return list;
    }

    @Override
    protected void onItemClick(BottomRecyclerDialog.MenuItem2 menuItem) {
        // The sheet is dismissed first, so every branch below runs after it has closed, including
        // the early returns on an empty list.
        dismiss();
        switch (menuItem.getTextRes()) {
            case R.string.dlg_manage_artwork:
                ArtworkManageDialog.newInstance(ArtworkRequest.createForSet(this.mediaSet)).show(this.activity.getSupportFragmentManager(), null);
                return;
            case R.string.operation_enqueue:
                List<MediaItem> enqueueItems = this.mediaSet.getId() > 0 ? MediaDatabase.queryMediaSetItems(this.mediaSet) : MediaDatabase.queryItemsInSet(0, this.mediaSet, this.mediaSet.getId() < 0);
                if (enqueueItems.isEmpty()) {
                    ToastUtil.show(this.activity, R.string.list_is_empty);
                    return;
                }
                PlayerManager.getInstance().enqueueNext(this.activity, enqueueItems, 0);
                return;
            case R.string.operation_play:
                // Positive ids load through queryMediaSetItems. Zero and negative ids go through
                // queryItemsInSet, whose last flag is true only for negative ids. An empty result
                // only shows a toast.
                List<MediaItem> playItems = this.mediaSet.getId() > 0 ? MediaDatabase.queryMediaSetItems(this.mediaSet) : MediaDatabase.queryItemsInSet(0, this.mediaSet, this.mediaSet.getId() < 0);
                if (playItems.isEmpty()) {
                    ToastUtil.show(this.activity, R.string.list_is_empty);
                    return;
                }
                // Playback starts from the first item. The player tag is built from the set and
                // that item before the list is handed to playItemInList.
                MediaItem mediaItem = playItems.get(0);
                PlayerManager.getInstance().setTag(MediaHelper.getTitle(this.mediaSet, mediaItem));
                MediaPlayHelper.playItemInList(this.activity, playItems, mediaItem);
                return;
            case R.string.play_next:
                // Play next loads on AsyncRunner and uses queryItemsInSet for every id. It has no
                // empty-list check, so an empty result is passed to enqueueNext as is.
                AsyncRunner.execute2(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> items = MediaDatabase.queryItemsInSet(0, PlaylistMenuDialog.this.mediaSet, PlaylistMenuDialog.this.mediaSet.getId() < 0);
                        PlayerManager.getInstance().enqueueNext(PlaylistMenuDialog.this.activity, items, 0);
                    }
                });
                return;
            case R.string.share:
                // Unlike play and add to queue, share passes false as the last flag even for
                // negative ids.
                List<MediaItem> shareItems = this.mediaSet.getId() > 0 ? MediaDatabase.queryMediaSetItems(this.mediaSet) : MediaDatabase.queryItemsInSet(0, this.mediaSet, false);
                if (shareItems.isEmpty()) {
                    ToastUtil.show(this.activity, R.string.list_is_empty);
                    return;
                } else {
                    AppUtils.shareItemsQuick(this.activity, shareItems);
                    return;
                }
            case R.string.add_to_list:
                // The activity starts only when ClickThrottle.allowClick returns true; otherwise
                // the tap does nothing.
                if (ClickThrottle.allowClick()) {
                    ActivityAddToPlayList.startWithMediaSet(this.activity, this.mediaSet);
                    return;
                }
                return;
            case R.string.add_to_queue:
                MediaSet mediaSet = this.mediaSet;
                // Add to queue loads synchronously on the calling thread and appends with
                // enqueueLast, whereas play next inserts with enqueueNext.
                List<MediaItem> queueItems = MediaDatabase.queryItemsInSet(0, mediaSet, mediaSet.getId() < 0);
                if (queueItems.isEmpty()) {
                    ToastUtil.show(this.activity, R.string.list_is_empty);
                    return;
                } else {
                    PlayerManager.getInstance().enqueueLast(this.activity, queueItems, 0);
                    return;
                }
            case R.string.add_to_home_screen:
                ShortcutUtil.addToHomeScreen(this.activity, this.mediaSet);
                return;
            case R.string.hide_from_list:
                // Hiding runs on AsyncRunner. The set is first updated with flag true, and then
                // AudioController removes music matched by the set's name.
                AsyncRunner.execute2(new Runnable() {
                    @Override
                    public void run() {
                        MediaDatabase.updateSet(PlaylistMenuDialog.this.mediaSet, true);
                        AudioController.getInstance().removeMusicInFolder(PlaylistMenuDialog.this.mediaSet.getName());
                    }
                });
                return;
            case R.string.list_delete:
                // Nothing is deleted here. A confirm dialog of type 3 receives the set wrapped in
                // an ActionSelection.
                CommonDialog.newInstanceWithData(3, new ActionSelection().withSet(this.mediaSet)).show(this.activity.getSupportFragmentManager(), null);
                return;
            case R.string.list_rename:
                // Rename reuses NewPlaylistDialog, built for this existing set with the arguments
                // 1 and 0.
                NewPlaylistDialog.newInstanceForSet(this.mediaSet, 1, 0).show(this.activity.getSupportFragmentManager(), null);
                return;
            case R.string.video_delete:
                CommonDialog.newInstanceWithData(1, new ActionSelection().withSet(this.mediaSet)).show(this.activity.getSupportFragmentManager(), null);
                return;
            default:
                return;
        }
    }

    @Override
    public void readArguments(Bundle bundle) {
        this.mediaSet = (MediaSet) bundle.getParcelable("mediaSet");
    }

    @Override
    protected String getTitle() {
        // For id -6 the title shows the set's description instead of its name.
        return this.mediaSet.getId() == -6 ? this.mediaSet.getDescription() : this.mediaSet.getName();
    }
}
