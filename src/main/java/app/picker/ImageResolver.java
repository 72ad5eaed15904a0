/*
 * Copies a picked image into app storage: the content URI is taken from the intent's data or else
 * from its first clip item, the file name from the provider's display name, and the bytes are
 * streamed into the target folder. Result holds the absolute path of the copy, or null when there
 * was no URI or any step threw.
 */
package app.picker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import util.CursorUtils;
import util.DebugConfig;
import util.FileUtil;
import util.IoUtils;

/**
 * Turns the result of an image pick into a file of this app: the picked content is copied into
 * the given folder (the app's "feedback" folder when null).
 */
public abstract class ImageResolver {

    public static Result resolve(Context context, Intent data, String folder) {
        Uri uri = data == null ? null : data.getData();
        // A multi-select pick can leave getData null and put the URIs in ClipData; only the first
        // item is used.
        if (uri == null && data != null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            uri = data.getClipData().getItemAt(0).getUri();
        }
        if (uri == null) {
            return new Result(null);
        }
        if (folder == null) {
            // The default is built by plain concatenation, so it relies on getAppDir ending with a
            // separator.
            folder = FileUtil.getAppDir() + "feedback/";
        }
        // Wrapping the name in a File and keeping getName drops any directory parts, so a display
        // name such as "a/b.jpg" lands as "b.jpg"; an existing file of that name is overwritten.
        File target = new File(folder, new File(queryName(context, uri)).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            // The folder is created when missing; if that fails, the FileOutputStream below throws
            // and the method returns a result without a path.
            target.getParentFile().mkdirs();
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(target);
            IoUtils.copy(in, out, new byte[8192], null);
            return new Result(target.getAbsolutePath());
        } catch (Exception e) {
            DebugConfig.logError("ImageResolver", e);
            return new Result(null);
        } finally {
            // Both streams are closed on every path, the success return included.
            IoUtils.close(in);
            IoUtils.close(out);
        }
    }

    private static String queryName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            // A provider with no row or a null name falls through to the generated name.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            DebugConfig.logError("ImageResolver", e);
        } finally {
            CursorUtils.close(cursor);
        }
        // Fallback name built from the current time, as "image_<millis>.jpg".
        return "image_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * The file the image was copied to; no path when it could not be read.
     */
    public static class Result {
        private final String path;

        Result(String path) {
            this.path = path;
        }

        public boolean isSuccess() {
            return path != null;
        }

        public String getPath() {
            return path;
        }
    }
}
