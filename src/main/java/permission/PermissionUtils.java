package permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

import app.media.util2.DialogFactory;
import app.permission.PermissionCallback;
import dialog.AlertDialogHelper;
import media.player.hd.video.player.R;
import util.ToastUtil;

/**
 * The "display over other apps" permission: a tip that leads to its settings screen, and the
 * result once the user comes back (delivered under the request code the tip was shown with).
 */
public final class PermissionUtils {
    private static final Set<Integer> pendingCodes = new HashSet<>();

    private PermissionUtils() {
    }

    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Shows the tip; its button opens the overlay settings, and requestPermission reports the
     * result under requestCode when the user is back.
     */
    public static void requestOverlayPermission(final Activity activity, String tip, final int requestCode) {
        AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.createAlertBuilder(activity);
        builder.title = activity.getString(R.string.float_window_permission_title);
        builder.message = tip;
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())));
                    pendingCodes.add(requestCode);
                } catch (RuntimeException e) {
                    ToastUtil.show(activity, R.string.open_permission_failed);
                }
            }
        };
        AlertDialogHelper.show(activity, builder);
    }

    /**
     * Reports whether the overlay permission is now held, if a request was started under
     * requestCode; does nothing otherwise.
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        if (pendingCodes.remove(requestCode)) {
            callback.onResult(hasOverlayPermission(activity));
        }
    }
}
