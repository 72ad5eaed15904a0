/*
 * Shows the permission rationale as a framework DialogFragment. newInstance parks a PendingRequest
 * in ArgumentCache under a fixed key instead of in the arguments bundle. onCreateDialog takes it
 * back out and builds the dialog with one RationaleClickListener for both buttons.
 * onSaveInstanceState puts it back so that a recreated fragment can read it again.
 */
package app.permission;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import util.ArgumentCache;

public class RationaleDialogFragment extends DialogFragment {
    /**
     * Set once state has been saved and never cleared; after that, showSafely does nothing.
     */
    private boolean dismissed = false;
    private PermissionManager.PermissionCallbacks callback;
    private PendingRequest request;

    public static RationaleDialogFragment newInstance(int requestCode, DialogCreator dialogCreator, String[] permissions) {
        RationaleDialogFragment fragment = new RationaleDialogFragment();
        ArgumentCache.put("RationaleDialogFragment", new PendingRequest(dialogCreator, requestCode, permissions));
        return fragment;
    }

    public void showSafely(FragmentManager manager, String tag) {
        // isStateSaved exists only from Android O; on older versions only the dismissed flag
        // prevents showing after state was saved.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !manager.isStateSaved()) && !dismissed) {
            this.show(manager, tag);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null && getParentFragment() instanceof PermissionManager.PermissionCallbacks) {
            this.callback = ((PermissionManager.PermissionCallbacks) getParentFragment());
        } else if (getParentFragment() != null) {
            getParentFragment();
        }
        // Checked after the parent, so an activity that implements the callbacks takes precedence
        // over a parent fragment that also does.
        if (context instanceof PermissionManager.PermissionCallbacks) {
            this.callback = ((PermissionManager.PermissionCallbacks) context);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle arguments) {
        request = (PendingRequest)ArgumentCache.get("RationaleDialogFragment", true);
        if (request == null) {
            // With no cached request, falls back to the superclass dialog.
            return super.onCreateDialog(arguments);
        }
        RationaleClickListener listener = new RationaleClickListener(this, this.request, this.callback, null);
        return request.creator.createDialog(getActivity(), false, listener, listener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        dismissed = true;
        ArgumentCache.put("RationaleDialogFragment", request);
        super.onSaveInstanceState(outState);
    }
}
