/*
 * Wraps an activity, a support fragment or a framework fragment as one host, and routes permission
 * checks and requests to the API of whichever type the host is. request checks what is already
 * held, then chooses between the rationale dialog and a direct system request. getActivity
 * resolves the activity behind any host and supplies the context, the rationale check and the
 * fragment manager.
 */
package permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

import app.permission.PermissionManager;
import app.permission.PermissionRequest;
import app.permission.RationaleDialogFragment;

/**
 * Runtime permission requests for an activity or a fragment. A request first explains itself in
 * the request's dialog when the system says a rationale is due; results reach the host's
 * onRequestPermissionsResult.
 */
public class PermissionHelper {
    /**
     * Held as Object because the three host kinds share no supertype here; every use branches on
     * instanceof, and a host that is no fragment is cast to Activity.
     */
    private final Object host;

    private PermissionHelper(Object host) {
        this.host = host;
    }

    public static PermissionHelper forActivity(Activity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper forSupportFragment(Fragment fragment) {
        return new PermissionHelper(fragment);
    }

    public static PermissionHelper forFrameworkFragment(android.app.Fragment fragment) {
        return new PermissionHelper(fragment);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted; an empty array counts as all held.
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Permissions already held are reported to the host at once as granted. Otherwise the
     * request's dialog is shown when any permission needs a rationale, and the system request is
     * made directly when none does.
     */
    public static void request(PermissionRequest request) {
        PermissionHelper helper = request.getHelper();
        String[] perms = request.getPerms();
        if (hasPermissions(helper.getContext(), perms)) {
            // The host gets the granted callback if it implements the callbacks, otherwise its
            // activity does; when neither does, nothing is reported.
            Object callbacks = helper.host instanceof PermissionManager.PermissionCallbacks ? helper.host : helper.getActivity();
            if (callbacks instanceof PermissionManager.PermissionCallbacks) {
                ((PermissionManager.PermissionCallbacks) callbacks).onPermissionsGranted(request.getRequestCode(), Arrays.asList(perms));
            }
            return;
        }
        // One permission that needs a rationale is enough to show the dialog for the whole set.
        if (helper.shouldShowRationale(perms)) {
            RationaleDialogFragment.newInstance(request.getRequestCode(), request.getDialogCreator(), perms)
                    .showSafely(helper.getFragmentManager(), "RationaleDialogFragment");
        } else {
            helper.requestPermissions(request.getRequestCode(), perms);
        }
    }

    public Context getContext() {
        // Answers with the host's activity, so a fragment host gives the activity it is attached
        // to.
        return getActivity();
    }

    /**
     * Asks the system for the permissions, with no dialog of our own.
     */
    public void requestPermissions(int requestCode, String... perms) {
        // Fragment hosts request through the fragment itself, so the result reaches that
        // fragment's onRequestPermissionsResult.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        }
    }

    private Activity getActivity() {
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        } else if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        }
        return (Activity) host;
    }

    private FragmentManager getFragmentManager() {
        // Only a framework fragment uses its child manager; support fragment and activity hosts
        // both fall back to the activity's framework manager.
        if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getChildFragmentManager();
        }
        return getActivity().getFragmentManager();
    }

    private boolean shouldShowRationale(String... perms) {
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), perm)) {
                return true;
            }
        }
        return false;
    }
}
