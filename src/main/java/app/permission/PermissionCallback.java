package app.permission;

/**
 * The outcome of a permission request, once the user is back from it.
 */
public interface PermissionCallback {
    void onResult(boolean isGranted);
}
