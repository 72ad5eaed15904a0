/*
 * Wraps MediaStore and settings calls for media files. It picks a content URI and volume name for
 * a path, updates an entry's display name, MIME type or relative path through the ContentResolver,
 * and opens the permission screens. The three update methods share one rule: they report success
 * when the update touched a row or when a file already exists at the target path. Volume choice
 * relies on StorageUtils to tell whether a path lies on the SD card.
 */
package app.storage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

import java.io.File;

import app.dialog2.NamedUriSource;
import media.MimeTypeInfo;
import util.FileUtil;

public abstract class MediaStoreUtils {

    public static Uri getFilesContentUri(Context context, String path) {
        return MediaStore.Files.getContentUri(getVolumeName(context, path));
    }

    public static Uri getMediaContentUri(Context context, String path) {
        // The type from MimeTypeInfo.fromPath selects the collection: 1 gives audio, 2 video and 4
        // images, and any other value gives the generic files collection.
        int type = MimeTypeInfo.fromPath(path).mediaType;
        if (type == 1) {
            return MediaStore.Audio.Media.getContentUri(getVolumeName(context, path));
        }
        if (type == 2) {
            return MediaStore.Video.Media.getContentUri(getVolumeName(context, path));
        }
        String name = getVolumeName(context, path);
        if (type == 4) {
            return MediaStore.Images.Media.getContentUri(name);
        }
        return MediaStore.Files.getContentUri(name);
    }

    public static String getVolumeName(Context context, String path) {
        String primaryVolumeName = null;
        String secondaryVolumeName = null;
        // MediaStore.getExternalVolumeNames needs Android 10 (API 29). A name containing primary
        // is taken as the primary volume; among the others, the last one seen wins.
        for (String volumeName : MediaStore.getExternalVolumeNames(context)) {
            if (volumeName.contains("primary")) {
                primaryVolumeName = volumeName;
            } else {
                secondaryVolumeName = volumeName;
            }
        }
        // Either name stays null if no matching volume was listed.
        return StorageUtils.isOnSdCard(context, path) ? secondaryVolumeName : primaryVolumeName;
    }

    /**
     * Sets the display name to newPath's file name, and the MIME type only when one is given.
     */
    public static boolean updateMediaNameAndMime(Context context, Uri mediaUri, String mimeType, String newPath) {
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_display_name", FileUtil.getFileName(newPath));
            if (!TextUtils.isEmpty(mimeType)) {
                values.put("mime_type", mimeType);
            }
            // Any exception leaves count at 0, so the result then rests on the file check.
            count = context.getContentResolver().update(mediaUri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also true when the update changed nothing or threw, as long as a file already exists at
        // newPath.
        return count > 0 || new File(newPath).exists();
    }

    /**
     * isExternalStorageManager exists only from Android 11 (API 30), so it is asked only there.
     */
    public static boolean hasAllFilesAccess() {
        // Legacy storage mode counts as full access on any version and is checked before the
        // version test.
        return Environment.isExternalStorageLegacy() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager());
    }

    /**
     * Setting relative_path as well as the name moves the entry to newPath's parent folder within
     * its volume. The success rule is the same as in updateMediaNameAndMime.
     */
    public static boolean renameMediaFile(Context context, Uri mediaUri, String newPath) {
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_display_name", FileUtil.getFileName(newPath));
            values.put("relative_path", StorageUtils.getRelativeParentPath(context, newPath));
            count = context.getContentResolver().update(mediaUri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count > 0 || new File(newPath).exists();
    }

    public static void requestAllFilesAccess(Activity activity, int requestCode) {
        try {
            // The settings screen is opened for this package only. The outcome comes back to
            // onActivityResult with requestCode, and a missing handler is caught and printed.
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestFileAccess(Activity activity, int requestCode) {
        // Shows the ActivityScopeAccredit dialog as a first request, with reaccredit false.
        showAccreditDialog(activity, requestCode, false);
    }

    public static void showAccreditDialog(Activity activity, int requestCode, boolean reaccredit) {
        // The reaccredit flag travels to ActivityScopeAccredit inside an OperationParam.
        OperationParam param = new OperationParam();
        param.setReaccredit(reaccredit);
        ActivityScopeAccredit.show(activity, requestCode, param);
    }

    public static boolean updateMediaInfo(Context context, Uri uri, NamedUriSource document) {
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            // The display name comes from document.title(), and the row is set to media_type 5
            // with MIME type application/lrc.
            values.put("_display_name", FileUtil.getFileName(document.title()));
            values.put("media_type", Integer.valueOf(5));
            values.put("mime_type", "application/lrc");
            count = context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener does nothing, and the scan runs asynchronously, so the return value does
        // not wait for it.
        MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        };
        // Both the getTitle() and title() paths are scanned, with MIME types left for the scanner
        // to infer.
        MediaScannerConnection.scanFile(context, new String[]{document.getTitle(), document.title()}, null, listener);
        // Uses the same success rule as the other updates, checked against document.title().
        return count > 0 || new File(document.title()).exists();
    }

}
