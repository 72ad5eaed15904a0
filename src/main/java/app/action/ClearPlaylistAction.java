/*
 * Confirms and then clears the contents of one media set. setupDialog fills the dialog from the
 * selection's set and dismisses it when there is none. onConfirm then either clears the player's
 * playlist directly for set id -9, or, for any other set, clears the set in the database through
 * AsyncRunner and posts the refresh and player updates afterwards.
 */
package app.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.audio.AudioController;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.dialog.CommonDialog;
import app.media.util.AppUtils;
import app.player.PlayerManager;
import executor.BackgroundExecutor;

import com.prisario.mediaplayer.entity.MediaSet;

import media.player.hd.video.player.R;

public class ClearPlaylistAction extends MediaAction {

    public ClearPlaylistAction(ActionSelection actionSelection) {
        super(actionSelection);
    }

    @Override
    public void setupDialog(CommonDialog dialog) {
        final MediaSet set = selection.getSet();
        if (set == null) {
            dialog.dismiss();
            return;
        }
        Context context = dialog.getHostActivity();
        dialog.setOkText(R.string.clear);
        // Set id -9 gets fixed title and message strings; other sets use a label from AppUtils,
        // falling back to the generic clear_playlist title when that label is empty.
        if (set.getId() == -9) {
            dialog.setTitle(R.string.clear);
            dialog.setMessage(R.string.clear_message);
        } else {
            String label = AppUtils.getClearActionLabel(context, set);
            if (TextUtils.isEmpty(label)) {
                dialog.setTitle(R.string.clear_playlist);
            } else {
                dialog.setTitleText(label);
            }
            dialog.setMessageText(context.getString(R.string.clear_playlist_message, set.getName()));
        }
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        dialog.dismiss();
        final MediaSet set = selection.getSet();
        // The set must be non-null here, since setupDialog dismissed the dialog for a missing set.
        if (set.getId() == -9) {
            PlayerManager.getInstance().clearPlaylist();
        } else {
            final Activity activity = dialog.getHostActivity();
            showWaitingDialog(activity);
            AsyncRunner.execute2(new Runnable() {
                @Override
                public void run() {
                    MediaDatabase.clearSet(set);
                    BackgroundExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshAfterChange();
                            // Sets 1 and 3 (the latter only when isAndroidProject is true) get
                            // every item unmarked as favorite in the player; every other set only
                            // notifies the audio controller.
                            if (set.getId() == 1 || (set.getId() == 3 && activity.getResources().getBoolean(R.bool.isAndroidProject))) {
                                PlayerManager.getInstance().setAllFavorite(false);
                            } else {
                                AudioController.getInstance().notifyMusicListChanged();
                            }
                        }
                    });
                }
            });
        }
    }
}
