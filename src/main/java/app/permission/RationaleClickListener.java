/*
 * Handles both buttons of the rationale dialog. The positive button sends the permission request
 * again through a PermissionHelper suited to the dialog's host, and any other button reports the
 * permissions as denied. The host is the dialog fragment's parent fragment if there is one,
 * otherwise its activity.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import refresh.AppRefresher;
import permission.PermissionHelper;

import java.util.Arrays;

class RationaleClickListener implements DialogInterface.OnClickListener {
    private Object host;
    private PendingRequest request;
    private PermissionManager.PermissionCallbacks callback;

    private void notifyDenied() {
        if (callback != null) {
            // Skipped when no callback was found at attach time, in which case the denial is
            // reported nowhere.
            callback.onPermissionsDenied(request.requestCode, Arrays.asList(request.perms));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppRefresher.refresh();
        PendingRequest pending = request;
        int requestCode = pending.requestCode;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String[] perms = pending.perms;
            PermissionHelper helper;
            // The host's type picks the helper factory; any other host, including a null activity,
            // ends in the RuntimeException below.
            if (host instanceof Fragment) {
                helper = PermissionHelper.forSupportFragment((Fragment)host);
            } else if (host instanceof android.app.Fragment) {
                helper = PermissionHelper.forFrameworkFragment((android.app.Fragment)host);
            } else if (host instanceof Activity) {
                helper = PermissionHelper.forActivity((Activity)host);
            } else {
                throw new RuntimeException("Host must be an Activity or Fragment!");
            }
            helper.requestPermissions(requestCode, perms);
        } else {
            notifyDenied();
        }
    }

    RationaleClickListener(RationaleDialogFragment fragment, PendingRequest request, PermissionManager.PermissionCallbacks callback, PermissionManager.RationaleCallbacks unused) {
        // Fixed once at construction, from the fragment's parent or activity at that moment.
        host = (fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment.getActivity());
        this.request = request;
        this.callback = callback;
    }

    RationaleClickListener(NetworkChecker fragment, PendingRequest request, PermissionManager.PermissionCallbacks callback, PermissionManager.RationaleCallbacks unused) {
        this.host = (fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment.getActivity());
        this.request = request;
        this.callback = callback;
    }
}
