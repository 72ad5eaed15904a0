/*
 * Removes one item or several items from a media set's list. setupDialog builds a singular or
 * plural message and dismisses itself when the set, or both item sources, are missing. onConfirm
 * does the database removal, the player queue update and the refresh inside one AsyncRunner task.
 */
package app.action;

import android.app.Activity;
import android.content.Context;

import app.audio.AudioController;
import app.audio.PlayerQueue;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.dialog.CommonDialog;
import app.media.util.MediaSetUtil;
import app.player.PlayerManager;
import util.ListUtil;
import util.ToastUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

import media.player.hd.video.player.R;

public class RemoveFromListAction extends MediaAction {
    public RemoveFromListAction(ActionSelection actionSelection) {
        super(actionSelection);
    }

    @Override
    public void setupDialog(CommonDialog dialog) {
        MediaItem item = selection.getItem();
        MediaSet set = selection.getSet();
        List items = selection.getItems();
        // && binds tighter than ||, so this dismisses when there is no set, or when both the
        // single item and the list are null.
        if (item == null && items == null || set == null) {
            dialog.dismiss();
            return;
        }
        Context context = dialog.getHostActivity();
        // A one-element list is shown with the singular message naming that item's title; longer
        // lists get a lower-case formatted count.
        if (item == null && items.size() == 1) {
            item = (MediaItem) items.get(0);
        }
        dialog.setMessageText(item != null ? context.getString(R.string.remove_song_from_list_msg, item.getTitle2())
                : context.getString(R.string.remove_songs_from_list_msg, MediaSetUtil.formatSongCount(items.size()).toLowerCase()));
        dialog.setTitle(R.string.remove);
        dialog.setOkText(R.string.remove);
    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        dialog.dismiss();
        final Activity activity = dialog.getHostActivity();
        showWaitingDialog(activity);
        AsyncRunner.execute2(new Runnable() {
            @Override
            public void run() {
                MediaSet set = selection.getSet();
                List items;
                // The list wins over the single item here, while setupDialog's message prefers the
                // single item.
                if (selection.getItems() != null) {
                    items = selection.getItems();
                } else {
                    items = ListUtil.toList(selection.getItem());
                }
                MediaDatabase.removeItems(set.getId(), items);
                // For set 1, and for set 3 when isAndroidProject is true, the removed items get
                // display mode 0 and the player queue is updated; the updater copies each new
                // item's fields into the queue's existing item.
                if (set.getId() == 1 || (set.getId() == 3 && activity.getResources().getBoolean(R.bool.isAndroidProject))) {
                    for (MediaItem item : (List<MediaItem>) items) {
                        item.setDisplayMode(0);
                    }
                    PlayerManager.getInstance().updateList(0, items, new PlayerQueue.QueueUpdater() {
                        public void copyInto(MediaItem srcItem, MediaItem newItem) {
                            srcItem.copyFrom(newItem);
                        }

                        @Override
                        public void update(Object srcItem, Object newItem) {
                            copyInto((MediaItem) srcItem, (MediaItem) newItem);
                        }
                    });
                }
                refreshAfterChange();
                ToastUtil.show(activity, R.string.succeed);
                AudioController.getInstance().notifyMusicListChanged();
            }
        });
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }
}
