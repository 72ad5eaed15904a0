/*
 * Pins a home-screen shortcut that reopens a MediaSet through ActivityShortcutLauncher.
 * addToHomeScreen checks permission state 16. When the status is 1, or 2 while the
 * MusicPreferences shortcut flag is set, it shows a dialog that opens the system settings.
 * Otherwise it asks Glide to load the set's cover into a MediaSetCoverTarget. createShortcut draws
 * a list icon when no bitmap is given and requests pinning through ShortcutManagerCompat. The
 * dialog clears the shortcut flag, which changes which path the next call takes.
 */
package app.media.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import app.media.util2.DialogFactory;
import app.media.util2.MusicPreferences;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityShortcutLauncher;

import util.DebugConfig;
import util.FileUtil;
import util.ScreenUtil;
import util.ToastUtil;

import image.glide.GlideImageLoader;

import media.icon.MediaIcons;
import media.icon.MediaSetCoverTarget;
import media.player.hd.video.player.R;

import app.permission.PermissionChecker;
import permission.PermissionState;

import res.DrawableLoader;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import dialog.AlertDialogHelper;
import refresh.AppRefresher;

public abstract class ShortcutUtil {
    public static void addToHomeScreen(final Activity activity, final MediaSet mediaSet) {
        if (DebugConfig.DEBUG) {
            Log.e("ShortcutUtil", "addToHomeScreen:" + mediaSet.getName());
        }
        final PermissionChecker permissionChecker = PermissionChecker.getInstance();
        final PermissionState permissionState = permissionChecker.checkState(activity, 16);
        // Example: once the dialog has cleared the flag, status 2 no longer shows the dialog and
        // goes straight to loading the cover.
        if (permissionState.getStatus() != 1 && (permissionState.getStatus() != 2 || !MusicPreferences.getInstance().isShortcutPermission())) {
            // The cover is requested at one fifth of the screen width, the same size
            // createShortcut uses for its fallback icon.
            int size = ScreenUtil.getScreenWidth(activity) / 5;
            MediaSetCoverTarget mediaSetCoverTarget = new MediaSetCoverTarget(mediaSet);
            GlideImageLoader.loadMediaSetThumbnail(activity.getApplicationContext(), mediaSetCoverTarget, mediaSet, size);
        } else {
            showPermissionDialog(activity, permissionChecker, permissionState);
        }
    }

    public static void createShortcut(final Context context, MediaSet mediaSet, Bitmap bitmap) {
        // A null bitmap is replaced by the set's list icon drawn at one fifth of the screen width.
        // If that also yields null, a failed toast is shown and nothing is pinned.
        if (bitmap == null) {
            int size = ScreenUtil.getScreenWidth(context) / 5;
            bitmap = createIconBitmap(context, MediaIcons.getListIcon(mediaSet.getId(), true), size);
        }
        if (bitmap == null) {
            ToastUtil.show(context, R.string.failed);
            return;
        }
        IconCompat icon = IconCompat.createWithBitmap(bitmap);
        final Intent intent = new Intent(context, ActivityShortcutLauncher.class);
        // The set travels as JSON from MediaSetUtil, together with a type marker and a hideEnterAd
        // flag.
        intent.putExtra("hideEnterAd", true);
        intent.putExtra("extra_type", "music_set");
        intent.putExtra("extra_data", MediaSetUtil.setToJson(mediaSet));

        try {
            // Sets with id -6 are labelled with FileUtil.getFileName of their name; others use the
            // name as is.
            String name = mediaSet.getId() == -6 ? FileUtil.getFileName(mediaSet.getName()) : mediaSet.getName();
            // Shortcut intents must carry an action, so it is set before the shortcut is built.
            intent.setAction("com.prisario.music.ACTION_SHORTCUT");
            // The id joins the set's id, name and description, so pinning the same set again
            // reuses one id.
            ShortcutInfoCompat.Builder shortcutBuilder = new ShortcutInfoCompat.Builder(context, "music_set" + mediaSet.getId() + mediaSet.getName() + mediaSet.getDescription());
            // A false result, for example when the launcher does not support pinning, shows a
            // failed toast; exceptions are only logged.
            if (!ShortcutManagerCompat.requestPinShortcut(context, shortcutBuilder.setIcon(icon).setShortLabel(name).setIntent(intent).build(), null)) {
                ToastUtil.show(context, R.string.failed);
            }
        } catch (Exception e) {
            DebugConfig.logException("ShortcutUtil", e);
        }
    }

    /**
     * Draws the icon over a solid fill on a size × size RGB_565 bitmap, which has no alpha
     * channel, so transparent parts of the icon show the fill. Exceptions and OutOfMemoryError are
     * logged, and null comes back only when the allocation itself fails.
     */
    private static Bitmap createIconBitmap(Context context, int iconId, int size) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            Drawable drawable = DrawableLoader.getDrawable(context, iconId);
            drawable.setBounds(0, 0, size, size);
            Canvas canvas = new Canvas(bitmap);
            int color = 0xFF252525;  // 设置颜色
            canvas.drawColor(color);
            drawable.draw(canvas);
        } catch (Exception | OutOfMemoryError e) {
            DebugConfig.logException("ShortcutUtil", e);
        }
        return bitmap;
    }

    /**
     * The positive button opens the settings page for this permission state, clears the shortcut
     * flag and triggers AppRefresher; no negative listener is set.
     */
    private static void showPermissionDialog(final Activity activity, final PermissionChecker permissionChecker, final PermissionState permissionState) {
        final AlertDialogHelper.AlertDialogBuilder dialogBuilder = DialogFactory.createAlertBuilder(activity);
        dialogBuilder.title = activity.getString(R.string.permission_title);
        dialogBuilder.message = activity.getString(R.string.permission_shortcut, permissionState.getLabel());
        dialogBuilder.positiveText = activity.getString(R.string.permission_open);
        dialogBuilder.negativeText = activity.getString(R.string.cancel);
        dialogBuilder.positiveListener = (paramDialogInterface, paramInt) -> {
            permissionChecker.openSettings(activity, permissionState);
            MusicPreferences.getInstance().setShortcutPermission(false);
            AppRefresher.refresh();
        };
        AlertDialogHelper.show(activity, dialogBuilder);
    }
}
