/*
 * Builds a bottom list menu of actions for one video item in a given media set and carries out the
 * chosen one. newInstance stores the item and the set under "mediaItem" and "mediaSet", and
 * readArguments restores the fields that the other methods read. The entries are fixed apart from
 * lock, which appears only for a non-null item whose isValid returns true. onItemClick dismisses
 * first, then either acts at once or picks a follow-up dialog to show at the end.
 */
package app.playlist.menu;

import android.os.Bundle;

import app.database.MediaDatabase;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.music.ActivityAddToPlayList;

import dialog.BottomRecyclerDialog.MenuItem2;
import dialog.ThemedBottomListDialog;

import java.util.ArrayList;
import java.util.List;

import app.media.util.AppUtils;
import app.media.util.ClickThrottle;

import media.player.hd.video.player.R;

import app.player.PlayerManager;

import util.ListUtil;
import util.ToastUtil;

import app.audio.AudioController;
import app.audio.MediaUtils;
import app.audio.PlayerQueue.QueueUpdater;

import app.dialog.CommonDialog;
import app.dialog.MusicDetailDialog;
import app.action.ActionSelection;

import video.dialog2.VideoDialogs;
import video.dialog2.VideoInfoDialog;

public class VideoItemMenuDialog extends ThemedBottomListDialog {
    private MediaItem mediaItem;
    private MediaSet mediaSet;

    public static VideoItemMenuDialog newInstance(MediaItem mediaItem, MediaSet mediaSet) {
        VideoItemMenuDialog dialog = new VideoItemMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("mediaItem", mediaItem);
        args.putParcelable("mediaSet", mediaSet);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        // The order is play next, add to queue, add to list, remove, the optional lock, delete,
        // info and share, so the menu holds seven or eight entries.
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create((int) R.string.play_next, (int) R.drawable.vector_music_play_next));
        menuItems.add(MenuItem2.create((int) R.string.add_to_queue, (int) R.drawable.ic_bottom_menu_add_to_queue));
        menuItems.add(MenuItem2.create((int) R.string.add_to_list, (int) R.drawable.ic_bottom_menu_add_to_list));
        menuItems.add(MenuItem2.create((int) R.string.video_remove, (int) R.drawable.ic_bottom_menu_remove));
        // This is the only null check on the item; the click handling and the title read it
        // unchecked.
        if (mediaItem != null && mediaItem.isValid()) {
            menuItems.add(MenuItem2.create((int) R.string.video_lock, (int) R.drawable.vector_video_lock));
        }
        menuItems.add(MenuItem2.create((int) R.string.video_delete, (int) R.drawable.ic_bottom_menu_delete));
        menuItems.add(MenuItem2.create((int) R.string.video_info, (int) R.drawable.ic_bottom_menu_details));
        menuItems.add(MenuItem2.create((int) R.string.share, (int) R.drawable.ic_bottom_menu_share));
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem) {
        BaseDialog dialogFragment;
        // Closing first means a throttled add to list or an unknown id still dismisses the menu.
        dismiss();
        switch (menuItem.getTextRes()) {
            case R.string.add_to_queue:
                // Appends the one-item list with enqueueLast, passing 2 as the last argument where
                // the audio menu passes 0.
                PlayerManager.getInstance().enqueueLast(activity, ListUtil.toList(mediaItem), 2);
                return;
            case R.string.play_next:
                // Play next sets the player's tag to the player_playlist string before queuing;
                // add to queue leaves the tag alone.
                PlayerManager.getInstance().setTag(activity.getResources().getString(R.string.player_playlist));
                PlayerManager.getInstance().enqueueNext(activity, ListUtil.toList(mediaItem), 2);
                return;
            case R.string.share:
                AppUtils.shareItem(activity, mediaItem);
                return;
            case R.string.video_delete:
                dialogFragment = CommonDialog.newInstanceWithData(1, new ActionSelection().withItem(mediaItem));
                break;
            case R.string.video_info:
                // Local items get the music detail dialog; all other items get VideoInfoDialog.
                if (mediaItem.isLocal()) {
                    dialogFragment = MusicDetailDialog.newInstance(mediaItem);
                    break;
                }
                dialogFragment = VideoInfoDialog.newInstance(mediaItem);
                break;
            case R.string.video_lock:
                VideoDialogs.showMediaItemLockDialog(activity, mediaItem, mediaItem.getMediaType(), false);
                return;
            case R.string.video_remove:
                List<MediaItem> video_list = MediaUtils.singletonList(mediaItem);
                // The boolean from removeItems picks the toast: remove_success on true,
                // remove_fail on false. The id-1 queue refresh and the steps after it run in both
                // cases.
                ToastUtil.show(activity, MediaDatabase.removeItems(mediaSet.getId(), video_list) ? R.string.remove_success : R.string.remove_fail);
                if (mediaSet.getId() == 1) {
                    mediaItem.setDisplayMode(0);
                    PlayerManager.getInstance().updateItem(mediaItem, new QueueUpdater<MediaItem>() {
                        @Override
                        public void update(MediaItem update, MediaItem changed) {
                            update.copyFrom(changed);
                        }
                    });
                }
                // The same one-element list is then removed from the player, and listeners are
                // told that the list changed.
                PlayerManager.getInstance().removeItems(video_list);
                AudioController.getInstance().notifyMusicListChanged();
                return;
            case R.string.add_to_list:
                // When ClickThrottle refuses, the playlist picker is skipped.
                if (ClickThrottle.allowClick()) {
                    ActivityAddToPlayList.start(activity, mediaItem);
                    return;
                }
                return;
            default:
                return;
        }
        // Reached only by delete and info, the two cases that break; the dialog is shown with no
        // tag.
        dialogFragment.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void readArguments(Bundle arguments) {
        mediaItem = arguments.getParcelable("mediaItem");
        mediaSet = arguments.getParcelable("mediaSet");
    }

    @Override
    protected String getTitle() {
        return mediaItem.getTitle2();
    }
}
