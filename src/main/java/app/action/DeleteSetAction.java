/*
 * Deletes one playlist record from the database and leaves its media in place. setupDialog
 * dismisses itself for a missing set or a negative id. onConfirm shows a waiting dialog, then
 * deletes the set, refreshes and notifies the audio controller inside one AsyncRunner task.
 */
package app.action;

import android.app.Activity;
import android.content.Context;

import app.audio.AudioController;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.dialog.CommonDialog;
import util.ToastUtil;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.Arrays;

import media.player.hd.video.player.R;

//只删除子项列表，不删媒体
public class DeleteSetAction extends MediaAction {
    public DeleteSetAction(ActionSelection actionSelection) {
        super(actionSelection);
    }

    @Override
    public void setupDialog(CommonDialog dialog) {
        final MediaSet set = selection.getSet();
        // Negative ids are rejected here, and MediaAction.create only routes sets with an id above
        // zero to this class.
        if (set == null || set.getId() < 0) {
            dialog.dismiss();
            return;
        }
        Context context = dialog.getHostActivity();
        dialog.setTitle(R.string.delete);
        dialog.setMessageText(context.getString(R.string.list_delete_msg, set.getName()));
        dialog.setOkText(R.string.delete);

    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        dialog.dismiss();
        final Activity activity = dialog.getHostActivity();
        showWaitingDialog(activity);
        AsyncRunner.execute2(new Runnable() {
            @Override
            public void run() {
                MediaDatabase.deletePlaylists(Arrays.asList(new MediaSet[]{selection.getSet()}));
                // refreshAfterChange checks the thread itself, so it can be called from the
                // AsyncRunner task.
                refreshAfterChange();
                ToastUtil.show(activity, R.string.delete_success);
                AudioController.getInstance().notifyMusicListChanged();
            }
        });
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }
}
