/*
 * Describes a permission request that cannot be changed after it is built, assembled through the
 * nested Builder. The builder resolves a PermissionHelper from the activity and, unless dialog
 * options are given, a default DialogFactory. build then copies everything into the final object.
 * Equality and hashing use only the permissions and the request code.
 */
package app.permission;

import android.app.Activity;

import dialog.AlertDialogHelper;
import permission.PermissionHelper;

import java.util.Arrays;

public final class PermissionRequest {
    private final PermissionHelper helper;
    private final String[] perms;
    private final int requestCode;
    private final DialogCreator dialogCreator;

    private PermissionRequest(PermissionHelper helper, String[] permission, int requestCode, DialogCreator dialogCreator) {
        this.helper = helper;
        // Copied so that later changes to the caller's or builder's array cannot alter this
        // request; getPerms likewise returns a copy.
        this.perms = (String[])permission.clone();
        this.requestCode = requestCode;
        this.dialogCreator = dialogCreator;
    }

    public DialogCreator getDialogCreator() { return dialogCreator; }
    public PermissionHelper getHelper() { return helper; }
    public String[] getPerms() { return (String[])this.perms.clone(); }
    public int getRequestCode() { return requestCode; }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || PermissionRequest.class != obj.getClass()) {
            return false;
        }
        PermissionRequest permissionRequest = (PermissionRequest)obj;
        // The helper and dialog creator are ignored, so requests with the same permissions in the
        // same order and the same code are equal.
        if (!Arrays.equals(this.perms, permissionRequest.perms) || this.requestCode != permissionRequest.requestCode) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: for a permissions hash h and request code 7 the result is 31*h +
        // 7.
        return Arrays.hashCode(this.perms) * 31 + this.requestCode;
    }

    @Override
    public String toString() {
        return "PermissionRequest{mHelper=" + this.helper + ", mPerms=" + Arrays.toString(this.perms) + ", mRequestCode=" + this.requestCode + '}';
    }

    public static final class Builder {
        private DialogCreator dialogCreator;
        private final PermissionHelper helper;
        private final int requestCode;
        private final String[] perms;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.helper = PermissionHelper.forActivity(activity);
            this.requestCode = requestCode;
            // Stored without copying; the copy is made in the PermissionRequest constructor at
            // build time.
            this.perms = permissions;
        }

        public PermissionRequest build() {
            if (dialogCreator == null) {
                dialogCreator = new DialogFactory(helper.getContext(), AlertDialogHelper.AlertDialogBuilder.createDefault(this.helper.getContext()));
            }
            return new PermissionRequest(helper, perms, requestCode, dialogCreator);
        }

        public Builder setDialogOptions(AlertDialogHelper.AlertDialogBuilder builder) {
            dialogCreator = new DialogFactory(helper.getContext(), builder);
            return this;
        }
    }
}
