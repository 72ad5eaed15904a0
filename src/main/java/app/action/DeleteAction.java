/*
 * Asks whether to delete media and then deletes it, either as files or only from the database.
 * setupDialog picks the message and decides whether the extra checkbox is shown. onConfirm
 * collects the items and uses that checkbox to choose a path: MediaHideManager for media type 1,
 * startDeleteTask for other file deletions, or deleteNow for a database-only removal.
 * startDeleteTask and deleteNow end with the same player update and host-specific follow-up.
 */
package app.action;

import android.app.Activity;
import android.content.Context;

import app.audio.AudioController;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.dialog.CommonDialog;
import app.hide.MediaHideManager;
import app.player.PlayerManager;
import callback.TaskCallback;
import fileoperation.FileOperationTask;
import fileoperation.OperationTask;
import executor.BackgroundExecutor;
import util.ListUtil;
import util.ToastUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.video.activity.ActivityDownload;

import filebrowser.MediaItemSource;
import filebrowser.PlaybackHelper;

import java.util.Arrays;
import java.util.List;

import media.player.hd.video.player.R;

public class DeleteAction extends MediaAction {
    public DeleteAction(ActionSelection actionSelection) {
        super(actionSelection);
    }

    /**
     * The TaskCallback records each task's outcome on its item, and the TaskListener does the UI
     * follow-up after the operation finishes.
     */
    private void startDeleteTask(final Activity host, List items) {
        PlaybackHelper.startMediaTask(items, new TaskCallback() {
            @Override
            public void onComplete(Context context, FileOperationTask task, boolean value) {
                super.onComplete(context, task, value);
                // Each finished file is marked with show state 2 when value is true, else 1. It is
                // then removed from the database one at a time.
                MediaItemSource source = (MediaItemSource) task.getData();
                MediaItem item = source.getItem();
                item.setShowState(value ? 2 : 1);

                // Only the show state is written back, through updateItemsShow with a one-element
                // list.
                MediaDatabase.updateItemsShow(Arrays.asList(new MediaItem[]{item}));
            }
        }, new OperationTask.TaskListener() {
            @Override
            public void onFinished(List successItems, int successCount) {
                // The toast needs at least one success, but the player and list updates below run
                // for the whole requested list, even when every file failed.
                if (successCount > 0) {
                    ToastUtil.show(host, R.string.delete_success);
                }
                PlayerManager.getInstance().removeItems(items);
                AudioController.getInstance().notifyMusicListChanged();

                // VideoPlayActivity is finished rather than refreshed; hosts not listed here get
                // no follow-up.
                if (host instanceof ActivityEdit) {
                    ((ActivityEdit) host).resetSelection();
                } else if (host instanceof VideoPlayActivity) {
                    host.finish();
                } else if (host instanceof VideoFolderEditActivity) {
                    ((VideoFolderEditActivity) host).clearSelection();
                } else if (host instanceof ActivityDownload) {
                    ((ActivityDownload) host).clearSelection();
                }
            }
        });
    }

    /**
     * Removes the items only from the database, with a waiting dialog shown first. It then posts
     * the same player update and host follow-up as the file path, and shows the toast without
     * checking a success count.
     */
    private void deleteNow(final Activity host, final List items) {
        showWaitingDialog(host);

        AsyncRunner.execute2(new Runnable() {
            @Override
            public void run() {
                // This path starts no file task. It only calls deleteItems(items, false) before
                // the same UI updates as the file path.
                MediaDatabase.deleteItems(items, false);
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAfterChange();


                        ToastUtil.show(host, R.string.delete_success);
                        PlayerManager.getInstance().removeItems(items);
                        AudioController.getInstance().notifyMusicListChanged();

                        if (host instanceof ActivityEdit) {
                            ((ActivityEdit) host).resetSelection();
                        } else if (host instanceof VideoPlayActivity) {
                            host.finish();
                        } else if (host instanceof VideoFolderEditActivity) {
                            ((VideoFolderEditActivity) host).clearSelection();
                        } else if (host instanceof ActivityDownload) {
                            ((ActivityDownload) host).clearSelection();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setupDialog(CommonDialog dialog) {
        Context context = dialog.getHostActivity();
        // The branch order matches onConfirm: a single item first, then a plain list when no set
        // is given, then the set.
        if (selection.getItem() != null) {
            // The extra checkbox is hidden when the item is already selected, and onConfirm then
            // deletes files without asking.
            dialog.setExtraVisible(!selection.getItem().isSelected());
            dialog.setMessageText(context.getString(R.string.delete_file_tip, selection.getItem().getTitle2()));
        } else if (selection.getSet() == null) {
            List itemList = selection.getItems();
            dialog.setExtraVisible(true);
            // For a list, the first item decides both the message (type 0 gives delete_musics, any
            // other the video text) and the checkbox; an empty list keeps the checkbox shown and
            // uses type 0.
            int type = 0;
            if (!itemList.isEmpty()) {
                type = ((MediaItem) itemList.get(0)).getMediaType();
                dialog.setExtraVisible(!((MediaItem) itemList.get(0)).isSelected());
            }
            dialog.setMessage(type == 0 ? R.string.delete_musics : R.string.delete_video);
        } else {
            // Set id -14 hides the checkbox, which forces file deletion in onConfirm.
            dialog.setExtraVisible(selection.getSet().getId() != -14);

            String text = context.getString(
                    selection.getSet().getType() == 0
                            ? R.string.dlg_delete_album_tip
                            : R.string.delete_video_folder_message,
                    selection.getSet().getName());
            dialog.setMessageText(text);
        }

        dialog.setTitle(R.string.video_delete);
        dialog.setOkText(R.string.video_delete);
    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        dialog.dismiss();
        // When extra items are present, nothing is deleted and the dialog is only dismissed.
        if (selection.getExtraItems() != null) {
            return;
        }

        List items;
        if (selection.getItem() != null) {
            items = ListUtil.toList(selection.getItem());
        } else if (selection.getSet() != null) {
            items = MediaDatabase.queryItemsInSet(selection.getSet().getType(), selection.getSet(), false);
        } else {
            items = selection.getItems();
        }
        // Files are deleted when the checkbox is hidden or ticked; a visible, unticked checkbox
        // means a database-only deletion. Example: a selected single item hides the checkbox, so
        // deleteFiles is true.
        boolean deleteFiles = !dialog.isExtraVisible() || dialog.getSelectIcon().isSelected();
        if (deleteFiles) {
            // Type 1 media, judged by the first item, go to MediaHideManager instead of the task,
            // which is passed that item's selected flag.
            if (!items.isEmpty() && ((MediaItem) items.get(0)).getMediaType() == 1) {
                MediaHideManager.deleteMedia(dialog.getHostActivity(), items, 1, ((MediaItem) items.get(0)).isSelected(), true);
                return;
            }
            startDeleteTask(dialog.getHostActivity(), items);
        } else {
            deleteNow(dialog.getHostActivity(), items);
        }

    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }
}
