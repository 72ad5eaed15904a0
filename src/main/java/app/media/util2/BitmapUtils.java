package app.media.util2;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import util.DebugConfig;
import util.IoUtils;

public abstract class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG of the best quality to path, creating its folder when needed.
     * Returns false when the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            DebugConfig.logError("BitmapUtils", e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
