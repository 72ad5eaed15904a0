/*
 * Sets a MediaStore audio item as the default ringtone. requestRingtone applies the item at once
 * when write-settings access is not required or is already granted. Otherwise it stores the id in
 * pendingRingtoneId and opens the system settings screen, and a later resumeRingtoneRequest call
 * applies the stored id if access has since been granted. applyAsRingtone clears the pending id,
 * marks the row as a ringtone and sets the default ringtone URI on BackgroundExecutor, then
 * reports the outcome with a toast.
 */
package app.media.util2;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.AppSettings;
import util.DebugConfig;
import util.ToastUtil;
import executor.BackgroundExecutor;

public abstract class RingtoneHelper {

    /**
     * A value of 0 means nothing is pending. Because the field is static, a newer request
     * overwrites any earlier pending id.
     */
    private static int pendingRingtoneId = 0;

    public static void requestRingtone(Activity activity, final int mediaId) {
        if (AppSettings.requiresWriteSettingsPermission() && !Settings.System.canWrite(activity)) {
            try {
                // Stored before the settings screen opens so resumeRingtoneRequest can find it,
                // and reset to 0 if the launch fails.
                pendingRingtoneId = mediaId;
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 19263);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
                pendingRingtoneId = 0;
                ToastUtil.show(activity, R.string.dlg_ringtone_failed);
            }
            return;
        }
        applyAsRingtone(mediaId);
    }

    public static void resumeRingtoneRequest() {
        if (DebugConfig.DEBUG) {
            Log.i("RingtoneHelper", "handleRingtoneRequest");
        }
        Application context = AppHolder.getInstance().getApplication();
        // If access is still missing, the id stays pending, so a later call can still apply it.
        if (pendingRingtoneId != 0) {
            if (AppSettings.requiresWriteSettingsPermission() && context != null && Settings.System.canWrite(context)) {
                applyAsRingtone(pendingRingtoneId);
            }
        }
    }

    private static void applyAsRingtone(final int mediaId) {
        // Cleared first, so a repeated resumeRingtoneRequest does not apply the same id twice.
        pendingRingtoneId = 0;
        final Context context = AppHolder.getInstance().getApplication();
        if (context == null) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                    ContentResolver cr = context.getContentResolver();
                    cr.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                            MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(mediaId)});
                    // The URI is the external audio content URI with the id appended, matching the
                    // row updated just above.
                    Uri ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                    ToastUtil.show(context, R.string.dlg_ringtone_success);
                } catch (Exception e) {
                    if (DebugConfig.DEBUG) {
                        e.printStackTrace();
                    }
                    ToastUtil.show(context, R.string.dlg_ringtone_failed);
                }
            }
        });
    }

}
