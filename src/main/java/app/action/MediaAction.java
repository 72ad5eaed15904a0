/*
 * Base of the confirm-dialog media actions. create maps an action type to a subclass, setupDialog
 * fills a CommonDialog, and onConfirm or onCancel handle its outcome. Each subclass reads its
 * target from the protected selection and shares the refresh and waiting-dialog helpers.
 */
package app.action;

import android.app.Activity;

import app.dialog.CommonDialog;
import refresh.AppRefresher;
import app.thread.ThreadUtil;
import executor.BackgroundExecutor;
import app.media.util2.DialogFactory;

import media.player.hd.video.player.R;

/**
 * 媒体的一些删除,移出列表 等操作
 */
public abstract class MediaAction {
    protected ActionSelection selection;

    public static MediaAction create(int actionType, ActionSelection actionSelection) {
        if (actionType == 1) {
            return new DeleteAction(actionSelection);
        }
        if (actionType == 5) {
            return new ExitScanAction(actionSelection);
        }
        if (actionType == 2) {
            return new RemoveFromListAction(actionSelection);
        }
        if (actionType == 4) {
            return new ClearPlaylistAction(actionSelection);
        }
        // Type 3 becomes DeleteSetAction only for a set with a positive id, and DeleteAction
        // otherwise, for example for no set or set id -14. Unknown types return null.
        if (actionType == 3) {
            if (actionSelection.getSet() != null && actionSelection.getSet().getId() > 0) {
                return new DeleteSetAction(actionSelection);
            } else {
                return new DeleteAction(actionSelection);
            }
        }
        return null;
    }

    public MediaAction(ActionSelection selection) {
        this.selection = selection;
    }

    public abstract void setupDialog(CommonDialog dialog);

    public abstract void onConfirm(CommonDialog dialog);

    public abstract void onCancel(CommonDialog dialog);

    protected void refreshAfterChange() {
        // Calls AppRefresher directly on the main thread and otherwise posts the call through
        // BackgroundExecutor, so subclasses may call this from AsyncRunner tasks.
        if (ThreadUtil.isMainThread()) {
            AppRefresher.refresh();
        } else {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    AppRefresher.refresh();
                }
            });
        }
    }

    protected void showWaitingDialog(Activity activity) {
        DialogFactory.showWaiting(activity, activity.getString(R.string.common_waiting));
    }
}
