/*
 * Builds permission dialogs from one AlertDialogHelper builder. The constructor fills the title
 * and cancel-text defaults and turns cancelling off. Each createDialog call then attaches the
 * listeners, fills the remaining text defaults and hands creation to AlertDialogHelper.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import dialog.AlertDialogHelper;
import app.util.PermissionStrings;

public class DialogFactory implements DialogCreator {
    /**
     * Kept from the constructor and changed in place by every createDialog call.
     */
    private final AlertDialogHelper.AlertDialogBuilder builder;

    public DialogFactory(Context context, AlertDialogHelper.AlertDialogBuilder dialogBuilder) {
        builder = dialogBuilder;
        if (dialogBuilder.title == null) {
            dialogBuilder.title = context.getString(PermissionStrings.dialogTitle);
        }
        if (dialogBuilder.negativeText == null) {
            dialogBuilder.negativeText = context.getString(android.R.string.cancel);
        }
        // Forced off whatever the caller's builder held, overriding any value passed in.
        dialogBuilder.cancelable = false;
        dialogBuilder.canceledOnTouchOutside = false;
    }

    @Override
    public Dialog createDialog(Activity activity, boolean isRationale, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialogHelper.AlertDialogBuilder dialogBuilder = builder;
        dialogBuilder.positiveListener = positiveListener;
        dialogBuilder.negativeListener = negativeListener;
        // A message or custom content view set by the caller wins; only when neither is set does
        // isRationale choose the default string.
        if (dialogBuilder.message == null && dialogBuilder.contentView == null) {
            dialogBuilder.message = activity.getString((isRationale ? PermissionStrings.rationaleMessage : PermissionStrings.defaultMessage));
        }
        if (dialogBuilder.positiveText == null) {
            dialogBuilder.positiveText = activity.getString((isRationale ? PermissionStrings.rationalePositiveText : android.R.string.ok));
        }
        return AlertDialogHelper.createDialog(activity, builder);
    }
}
