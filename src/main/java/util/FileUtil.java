package util;

import com.lb.library.storage.StorageHelper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Path and file helpers. Names are the last path segment; extensions are the text after the last
 * dot of the name, with or without that dot. Folders of media sets are named by their full path.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The app's folder on external storage, ending in a separator.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoPlayer/";
    }

    public static String getAppDir() {
        return getRootPath();
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * A path that exists and can be read directly.
     */
    public static boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.canRead();
    }

    public static boolean isPathValid(String path) {
        return isValidPath(path);
    }

    /**
     * The root of a storage volume: the primary external storage, or a folder mounted directly
     * under /storage or /mnt/media_rw.
     */
    public static boolean isRootPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            return true;
        }
        String parent = file.getParent();
        return "/storage".equals(parent) || "/mnt/media_rw".equals(parent);
    }

    /**
     * The last segment of path, with or without its extension. "/a/b.mp4" gives "b.mp4" or "b".
     */
    public static String getFileName(String path, boolean withExtension) {
        if (path == null) {
            return "";
        }
        String name = path;
        if (name.endsWith("/") && name.length() > 1) {
            name = name.substring(0, name.length() - 1);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (!withExtension) {
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    public static String getFileName(String path) {
        return getFileName(path, true);
    }

    public static String fileName(String path) {
        return getFileName(path, true);
    }

    public static String getName(String path, boolean withExtension) {
        return getFileName(path, withExtension);
    }

    public static String fileNameOf(String path, boolean withExtension) {
        return getFileName(path, withExtension);
    }

    public static String stripExtension(String path, boolean withExtension) {
        return getFileName(path, withExtension);
    }

    public static String readTitle(String path, boolean withExtension) {
        return getFileName(path, withExtension);
    }

    public static String getNameWithoutExtension(String path) {
        return getFileName(path, false);
    }

    public static String getFileNameNoExt(String path) {
        return getFileName(path, false);
    }

    public static String getBaseName(String path) {
        return getFileName(path, false);
    }

    public static String getTitle(String path) {
        return getFileName(path, false);
    }

    /**
     * Display name of a folder given by its path: its last segment.
     */
    public static String getDisplayName(String folderPath) {
        return getFileName(folderPath, true);
    }

    public static String getFolderDescription(String folderPath) {
        return getDisplayName(folderPath);
    }

    /**
     * Extension of the file name in path, "" when it has none. "/a/b.mp4" gives ".mp4" with the
     * dot or "mp4" without.
     */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path, true);
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return "";
        }
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    public static String getSuffix(String path, boolean withDot) {
        return getExtension(path, withDot);
    }

    public static String getFileSuffix(String path, boolean withDot) {
        return getExtension(path, withDot);
    }

    /**
     * Inserts tag before the extension: ("/a/b.mp3", "_1") gives "/a/b_1.mp3".
     */
    public static String appendExtension(String path, String tag) {
        String extension = getExtension(path, true);
        return path.substring(0, path.length() - extension.length()) + tag + extension;
    }

    /**
     * The folder holding path, "" when it has none. "/a/b.mp4" gives "/a".
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    public static String parentPath(String path) {
        return getParentPath(path);
    }

    public static String getParent(String path) {
        return getParentPath(path);
    }

    public static String getParentFolder(String path) {
        return getParentPath(path);
    }

    public static String getParentFolderName(String path) {
        return getParentPath(path);
    }

    public static String getFolderName(String path) {
        return getParentPath(path);
    }

    /**
     * Path shown to the user; with trimRoot the primary storage prefix is cut, so
     * "/storage/emulated/0/Movies" shows as "/Movies" and the storage root as "/".
     */
    public static String displayPath(String path, boolean trimRoot) {
        if (path == null || !trimRoot) {
            return path;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (path.startsWith(root)) {
            String rest = path.substring(root.length());
            return rest.isEmpty() ? "/" : rest;
        }
        return path;
    }

    public static String formatPath(String path) {
        return displayPath(path, true);
    }

    /**
     * Resolves path against baseDir when it is relative; a null baseDir or an absolute path keeps
     * the path as given.
     */
    public static String resolvePath(String path, String baseDir) {
        if (path == null || baseDir == null || new File(path).isAbsolute()) {
            return path;
        }
        return new File(baseDir, path).getAbsolutePath();
    }

    /**
     * Creates the parent folders and the file; with deleteExisting an old file is removed first,
     * so the file is left empty. Returns whether the file exists afterwards.
     */
    public static boolean createFile(String path, boolean deleteExisting) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (deleteExisting && file.exists()) {
            file.delete();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            DebugConfig.logError("FileUtil", e);
        }
        return file.exists();
    }

    public static boolean prepareFile(String path, boolean deleteExisting) {
        return createFile(path, deleteExisting);
    }

    public static boolean ensureFile(String path, boolean deleteExisting) {
        return createFile(path, deleteExisting);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Root paths of the mounted storage volumes, the primary one first.
     */
    public static List<String> getStoragePaths(Context context) {
        return StorageHelper.getStoragePaths(context);
    }

    public static List<String> getStorageVolumePaths(Context context) {
        return getStoragePaths(context);
    }

    /**
     * Total memory (RAM) of the device in bytes.
     */
    public static long getTotalMemory(Context context) {
        return readMemoryInfo(context).totalMem;
    }

    /**
     * Memory (RAM) still available in bytes.
     */
    public static long getAvailableMemory(Context context) {
        return readMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo readMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }
}
