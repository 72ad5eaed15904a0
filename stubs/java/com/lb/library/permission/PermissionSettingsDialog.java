/* Stand-in for the com.lb.library helper library, which no registry serves: the settings dialog of
 * SettingsDialog under the builder names WelcomeActivity uses, written from its callers. */
package com.lb.library.permission;

import android.app.Activity;

import dialog.AlertDialogHelper;

public class PermissionSettingsDialog extends SettingsDialog {

    private PermissionSettingsDialog(Activity activity, AlertDialogHelper.AlertDialogBuilder params, int requestCode) {
        super(activity, params, requestCode);
    }

    public static class Builder {
        private final Activity activity;
        private AlertDialogHelper.AlertDialogBuilder params;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setParams(AlertDialogHelper.AlertDialogBuilder params) {
            this.params = params;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(activity, params, requestCode);
        }
    }
}
