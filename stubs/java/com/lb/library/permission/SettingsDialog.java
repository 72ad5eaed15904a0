/* Stand-in for the com.lb.library helper library, which no registry serves: a dialog that sends
 * the user to the app's system settings page to grant a permission, written from its callers. */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import dialog.AlertDialogHelper;

public class SettingsDialog {

    private final Activity activity;
    private final AlertDialogHelper.AlertDialogBuilder params;
    private final int requestCode;

    protected SettingsDialog(Activity activity, AlertDialogHelper.AlertDialogBuilder params, int requestCode) {
        this.activity = activity;
        this.params = params;
        this.requestCode = requestCode;
    }

    /**
     * Shows the caller's dialog (title, message, texts) through AlertDialogHelper, with OK and
     * Cancel where the caller gave no button text. The positive button opens the app's details
     * page with startActivityForResult, so the activity gets requestCode back when the user
     * returns.
     */
    public void show() {
        if (params.positiveText == null) {
            params.positiveText = activity.getString(android.R.string.ok);
        }
        if (params.negativeText == null) {
            params.negativeText = activity.getString(android.R.string.cancel);
        }
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        };
        AlertDialogHelper.show(activity, params);
    }

    public static class Builder {
        private final Activity activity;
        private AlertDialogHelper.AlertDialogBuilder params;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogParams(AlertDialogHelper.AlertDialogBuilder params) {
            this.params = params;
            return this;
        }

        public Builder setDialogBuilder(AlertDialogHelper.AlertDialogBuilder params) {
            return setDialogParams(params);
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(activity, params, requestCode);
        }
    }
}
