package app.permission;

import java.util.List;

/**
 * The callbacks of the runtime permission requests.
 */
public final class PermissionManager {

    private PermissionManager() {
    }

    /**
     * Told which permissions of a request were granted and which were refused.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List perms);

        void onPermissionsDenied(int requestCode, List perms);
    }

    /**
     * Told how the user answered the rationale dialog.
     */
    public interface RationaleCallbacks {
    }
}
