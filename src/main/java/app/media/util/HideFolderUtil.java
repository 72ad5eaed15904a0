/*
 * Builds paths inside the .VNPlayerHide tree and makes sure the privacy folder on each storage
 * root holds a .nomedia file, which Android's media scanner uses to skip that folder.
 * StorageHelper supplies the storage roots. noMediaPath and privacyDirPath append fixed suffixes
 * to a root, and the new-path methods add a name stamped with the current time in milliseconds.
 * Nothing is cached: each call lists the roots again.
 */
package app.media.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.util.List;

import util.FileUtil;

public abstract class HideFolderUtil {

    // 隐藏数据库目录
    private static final String hideDirRoot = Environment.getExternalStorageDirectory().getPath()
            + "/.VNPlayerHide/media.player.hd.video.player/.hideDB/";


    /**
     * 在每个存储根目录的隐私目录下确保存在 .nomedia 文件。
     */
    public static void ensureNoMediaFiles(Context context) {
        // Roots are fetched again on each call, and only missing files are created, so repeated
        // calls create nothing new.
        List<String> pathList = StorageHelper.getStoragePaths(context);
        for (int i = 0; i < pathList.size(); i++) {
            String path = noMediaPath(pathList.get(i));
            if (!FileUtil.exists(path)) {
                FileUtil.createFile(path, true);
            }
        }
    }

    public static String getHideDirRoot() {
        return hideDirRoot;
    }

    public static boolean isOutsideExternalStorage(String filePath) {
        // True only for a non-null path that does not contain the primary external storage path as
        // a substring; null gives false.
        return filePath != null && !filePath.contains(Environment.getExternalStorageDirectory().getPath());
    }


    /** .nomedia path inside the privacy folder of the given storage root. */
    public static String noMediaPath(String root) {
        return root + "/.VNPlayerHide/media.player.hd.video.player/.privacy/.nomedia";
    }

    public static String privacyDirPath(String root) {
        return root + "/.VNPlayerHide/media.player.hd.video.player/.privacy/";
    }

    public static String newPrivacyFilePath(String root) {
        // A null or empty root falls back to the primary external storage path.
        if (TextUtils.isEmpty(root)) {
            root = Environment.getExternalStorageDirectory().getPath();
        }
        return privacyDirPath(root) + generateHiddenName();
    }
    private static String generateHiddenName() {
        // The name is the current time in milliseconds, so two calls within the same millisecond
        // give the same name.
        return "hidden_" + System.currentTimeMillis();
    }

    public static String newDcimFilePath() {
        // Always under DCIM on the primary external storage, with a "player_" name stamped with
        // the current time.
        return Environment.getExternalStorageDirectory() + "/DCIM/" + generatePlayerName();
    }

    public static String siblingFilePath(String sourcePath) {
        TextUtils.isEmpty(sourcePath);
        // Puts the new name next to the source file; for "/a/b.mp4" the result is "/a/hidden_"
        // followed by the current milliseconds.
        String parent = new File(sourcePath).getParent() + "/";
        return parent + generateHiddenName();
    }

    public static void initHideFolders(Context context) {
        ensureNoMediaFiles(context);
    }

    private static String generatePlayerName() {
        return "player_" + System.currentTimeMillis();
    }
    /**
     * Finds the storage root that contains the given file path, or "" if none does.
     */
    public static String findStorageRoot(Context context, String filePath) {
        if (filePath != null) {
            List<String> storageList = StorageHelper.getStoragePaths(context);
            for (int i = 0; i < storageList.size(); i++) {
                // This is a substring test, so the first listed root found anywhere in the path is
                // returned.
                if (filePath.contains(storageList.get(i))) {
                    return storageList.get(i);
                }
            }
        }
        // A null path, or one that matches no root, gives an empty string.
        return "";
    }

}
