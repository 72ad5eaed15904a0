package app.media.util2;

import java.io.File;

import app.media.util.AppUtils;
import util.FileUtil;

/**
 * Folders the app writes to under its root folder: downloads (also the output of conversions
 * and edits) and lyrics. Each folder is created on first use.
 */
public final class DownloadDirs {

    private DownloadDirs() {
    }

    /**
     * The download folder without a trailing separator.
     */
    public static String getDownloadFolder() {
        return folder("Download");
    }

    /**
     * The download folder ending in a separator, ready for a file name to be appended.
     */
    public static String getDownloadDir() {
        return getDownloadFolder() + File.separator;
    }

    public static String getOutputDir() {
        return getDownloadDir();
    }

    public static String getDirectory() {
        return getDownloadDir();
    }

    /**
     * The lyric folder ending in a separator.
     */
    public static String getLyricDir() {
        return folder("Lyric") + File.separator;
    }

    /**
     * True when path lies in the download folder.
     */
    public static boolean isDownloadPath(String path) {
        return path != null && path.startsWith(getDownloadDir());
    }

    public static boolean contains(String path) {
        return isDownloadPath(path);
    }

    public static boolean needsGuide(String path) {
        return isDownloadPath(path);
    }

    /**
     * path + suffix, numbered before the suffix's extension when that file exists already.
     */
    public static String withSuffix(String path, String suffix) {
        return AppUtils.uniqueFilePath(path + suffix);
    }

    public static String buildPath(String path, String suffix) {
        return withSuffix(path, suffix);
    }

    private static String folder(String name) {
        File dir = new File(FileUtil.getRootPath(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
