/*
 * Builds a bottom list menu of actions for one audio item inside a given media set and carries out
 * the chosen action. newInstance packs the item and the set into the argument bundle under
 * "mediaItem" and "mediaSet". readArguments unpacks them into the fields that getMenuItems,
 * onItemClick and getTitle later read. getMenuItems chooses entries from the set id, and
 * onItemClick dispatches on each entry's string resource id, so the two methods must agree on
 * those ids. Every click closes the menu first; most actions then run directly, while a few build
 * a follow-up dialog that is shown at the end.
 */
package app.playlist.menu;

import android.os.Bundle;

import app.database.MediaDatabase;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.music.ActivityAddToPlayList;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import dialog.BottomRecyclerDialog.MenuItem2;
import dialog.ThemedBottomListDialog;

import java.util.ArrayList;
import java.util.List;

import app.media.util.AppUtils;
import app.media.util.ClickThrottle;

import media.player.hd.video.player.R;

import app.player.PlayerManager;

import util.ListUtil;

import app.audio.AudioController;
import app.audio.MediaUtils;
import app.audio.PlayerQueue.QueueUpdater;

import app.dialog.ArtworkManageDialog;
import app.dialog.CommonDialog;
import app.dialog.MusicDetailDialog;
import app.action.ActionSelection;

import video.dialog2.VideoDialogs;

import app.media.util2.RingtoneHelper;

public class AudioItemMenuDialog extends ThemedBottomListDialog {
    /**
     * Filled by readArguments from the "mediaItem" argument; the menu, the click handling and the
     * title all read it without a null check.
     */
    private MediaItem mediaItem;
    /**
     * Filled from the "mediaSet" argument; its id decides which entries appear and which set a
     * removal acts on.
     */
    private MediaSet mediaSet;

    /**
     * Both objects go in as Parcelables so the fragment can rebuild them from its arguments after
     * being recreated.
     */
    public static AudioItemMenuDialog newInstance(MediaItem mediaItem, MediaSet mediaSet) {
        AudioItemMenuDialog dialog = new AudioItemMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("mediaItem", mediaItem);
        args.putParcelable("mediaSet", mediaSet);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create((int) R.string.play_next, (int) R.drawable.vector_music_play_next));
        menuItems.add(MenuItem2.create((int) R.string.add_to_queue, (int) R.drawable.ic_bottom_menu_add_to_queue));
        // A set id of -14 swaps the seven entries from add to list through share for just the
        // unhide and details entries. That branch yields five entries in all (play next, add to
        // queue, unhide, details, delete); every other id yields ten.
        if (mediaSet.getId() != -14) {
            menuItems.add(MenuItem2.create((int) R.string.add_to_list, (int) R.drawable.ic_bottom_menu_add_to_list));
            menuItems.add(MenuItem2.create((int) R.string.audio_editor_title, (int) R.drawable.ic_bottom_menu_trim));
            menuItems.add(MenuItem2.create((int) R.string.dlg_ringtone, (int) R.drawable.ic_bottom_menu_ringtone));
            menuItems.add(MenuItem2.create((int) R.string.edit_tags, (int) R.drawable.vector_menu_edit));
            menuItems.add(MenuItem2.create((int) R.string.dlg_manage_artwork, (int) R.drawable.ic_bottom_menu_artwork));
            menuItems.add(MenuItem2.create((int) R.string.edit_track_info, (int) R.drawable.ic_bottom_menu_details));
            menuItems.add(MenuItem2.create((int) R.string.share, (int) R.drawable.ic_bottom_menu_share));
        } else {
            menuItems.add(MenuItem2.create((int) R.string.clean_hide, (int) R.drawable.ic_bottom_menu_unhide));
            menuItems.add(MenuItem2.create((int) R.string.edit_track_info, (int) R.drawable.ic_bottom_menu_details));
        }
        // Ids -11 and -2 and any positive id get remove, which drops the item from this set only.
        // All other ids, including 0 and -14, get delete, which opens a CommonDialog. For example,
        // id 5 gets remove and id -3 gets delete.
        if (mediaSet.getId() == -11 || mediaSet.getId() == -2 || mediaSet.getId() > 0) {
            menuItems.add(MenuItem2.create((int) R.string.video_remove, (int) R.drawable.ic_bottom_menu_remove));
        } else {
            menuItems.add(MenuItem2.create((int) R.string.video_delete, (int) R.drawable.ic_bottom_menu_delete));
        }
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem) {
        // Only the cases that break assign this; every other case returns, so the show call at the
        // end never sees it unassigned.
        BaseDialog dialogFragment;
        // Dismissing before the switch closes the menu for every entry, including a throttled
        // click or an unknown id.
        dismiss();
        switch (menuItem.getTextRes()) {
            case R.string.add_to_list:
                // When ClickThrottle refuses the click, the playlist picker is not opened and the
                // click only closes the menu.
                if (ClickThrottle.allowClick()) {
                    ActivityAddToPlayList.start(activity, mediaItem);
                    return;
                }
                return;
            case R.string.add_to_queue:
                // The item is wrapped in a one-element list and appended to the end of the play
                // queue; play next below passes the same arguments to enqueueNext.
                PlayerManager.getInstance().enqueueLast(activity, ListUtil.toList(mediaItem), 0);
                return;
            case R.string.audio_editor_title:
                ActivityAudioEditor.launch(activity, mediaItem);
                return;
            case R.string.clean_hide:
                VideoDialogs.showMediaItemUnlockDialog(activity, mediaItem, mediaItem.getMediaType());
                return;
            case R.string.dlg_manage_artwork:
                dialogFragment = ArtworkManageDialog.newInstance(ArtworkRequest.createForItem(mediaItem));
                break;
            case R.string.dlg_ringtone:
                RingtoneHelper.requestRingtone(activity, mediaItem.getMediaStoreId());
                return;
            case R.string.edit_tags:
                ActivityEditTags.start(activity, mediaItem);
                return;
            case R.string.edit_track_info:
                dialogFragment = MusicDetailDialog.newInstance(mediaItem);
                break;
            case R.string.play_next:
                PlayerManager.getInstance().enqueueNext(activity, ListUtil.toList(mediaItem), 0);
                return;
            case R.string.share:
                AppUtils.shareItem(activity, mediaItem);
                return;
            case R.string.video_delete:
                dialogFragment = CommonDialog.newInstanceWithData(1, new ActionSelection().withItem(mediaItem));
                break;
            case R.string.video_lock:
                VideoDialogs.showMediaItemLockDialog(activity, mediaItem, mediaItem.getMediaType(), false);
                return;
            case R.string.video_remove:
                // Removes the item from the set with this id. When the id is 1, the item's display
                // mode is also reset to 0, and the player queue's copy is refreshed through a
                // QueueUpdater that calls copyFrom with the changed item.
                MediaDatabase.removeItems(mediaSet.getId(), MediaUtils.singletonList(mediaItem));
                if (mediaSet.getId() == 1) {
                    mediaItem.setDisplayMode(0);
                    PlayerManager.getInstance().updateItem(mediaItem, new QueueUpdater<MediaItem>() {
                        @Override
                        public void update(MediaItem update, MediaItem changed) {
                            update.copyFrom(changed);
                        }
                    });
                }
                // Runs for every removal, whether or not the id-1 queue refresh ran.
                AudioController.getInstance().notifyMusicListChanged();
                return;
            default:
                return;
        }
        // Reached only by the artwork, details and delete cases; the dialog is shown on the
        // activity's support fragment manager with no tag.
        dialogFragment.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void readArguments(Bundle arguments) {
        // The key strings must match the ones newInstance writes.
        mediaItem = arguments.getParcelable("mediaItem");
        mediaSet = arguments.getParcelable("mediaSet");
    }

    @Override
    protected String getTitle() {
        return mediaItem.getTitle2();
    }
}
