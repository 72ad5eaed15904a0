/*
 * Abstracts how a permission dialog is built: callers pass button listeners and a rationale flag
 * and get back a ready Dialog.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public interface DialogCreator {
    Dialog createDialog(Activity activity, boolean isRationale, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener);
}
