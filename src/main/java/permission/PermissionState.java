package permission;

import media.player.hd.video.player.R;

import util.AppHolder;

/**
 * Whether one special permission is held. Permissions: 4 showing the player on the lock screen, 16
 * home-screen shortcuts, 32 notifications. Status: 0 granted, 1 denied, 2 the system does not
 * tell. Type flags say how it is asked for: 1 a runtime request, 2 the "display over other apps"
 * settings screen.
 */
public class PermissionState {
    public static final int FLAG_RUNTIME = 1;
    public static final int FLAG_OVERLAY = 2;

    private final int permission;
    private final int status;
    private final int type;

    public PermissionState(int permission, int status, int type) {
        this.permission = permission;
        this.status = status;
        this.type = type;
    }

    /**
     * A state for the permission whose status is not checked.
     */
    public static PermissionState create(int permission) {
        return new PermissionState(permission, 2, 0);
    }

    public int getPermission() {
        return permission;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 0 when granted.
     */
    public int getResult() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * The name the system settings use for it; null for an unknown permission.
     */
    public String getLabel() {
        int res;
        switch (permission) {
            case 4:
                res = R.string.float_window_permission_title;
                break;
            case 16:
                res = R.string.permission_label_shortcut;
                break;
            case 32:
                res = R.string.permission_label_notification;
                break;
            default:
                return null;
        }
        return AppHolder.getInstance().getContext().getString(res);
    }
}
