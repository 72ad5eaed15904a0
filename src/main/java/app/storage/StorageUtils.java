/*
 * Finds the primary and SD card storage roots from a cached list of volume paths and classifies a
 * path by which root it starts with. getRelativeParentPath builds on these checks to strip the
 * root for MediaStore's relative_path.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.FileUtil;

public abstract class StorageUtils {
    /**
     * Filled once by getStorageVolumes and shared by all callers; an empty result is fetched again
     * on the next call.
     */
    private static List volumePaths;

    public static String getSdCardPath(Context context) {
        List volumes = getStorageVolumes(context);
        // At least two volumes are needed; the first one not under the primary path is taken as
        // the SD card, and an empty string means there is none.
        if (volumes.isEmpty() || volumes.size() < 2) {
            return "";
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String primaryPath = externalStorageDirectory != null ? externalStorageDirectory.getAbsolutePath() : "";
        for (String path : (List<String>) volumes) {
            if (!path.startsWith(primaryPath)) {
                return path;
            }
        }
        return "";
    }

    public static String getPrimaryStoragePath() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
            return externalStorageDirectory.getAbsolutePath();
        }
        // Fallback when the platform returns no directory.
        return "/storage/emulated/0";
    }

    public static List getStorageVolumes(Context context) {
        if (volumePaths == null || volumePaths.isEmpty()) {
            volumePaths = new ArrayList();
            volumePaths.addAll(FileUtil.getStorageVolumePaths(context));
        }
        return volumePaths;
    }

    public static boolean isOnSdCard(Context context, String path) {
        String sdCardPath = getSdCardPath(context);
        // With no SD card found, every path counts as off the card.
        if (TextUtils.isEmpty(sdCardPath)) {
            return false;
        }
        return path.startsWith(sdCardPath);
    }

    public static boolean isOnPrimaryStorage(String path) {
        String primaryStoragePath = getPrimaryStoragePath();
        if (TextUtils.isEmpty(primaryStoragePath)) {
            return false;
        }
        return path.startsWith(primaryStoragePath);
    }

    /**
     * Returns path's parent relative to its volume root, and Downloads for an empty path.
     * Example: "/storage/emulated/0/Music/a.mp3" gives "Music". A file directly at the root gives
     * null.
     */
    public static String getRelativeParentPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return Environment.DIRECTORY_DOWNLOADS;
        }
        // Primary storage is checked first, so a path under it never uses the SD root.
        String root = isOnPrimaryStorage(path) ? getPrimaryStoragePath() : getSdCardPath(context);
        // When no root is known, the whole path is kept, so its absolute parent is returned.
        String relativePath = TextUtils.isEmpty(root) ? path : path.replace(root + File.separator, "");
        return new File(relativePath).getParent();
    }

}
