/*
 * Deletes, copies and moves files on disk, checking an OperationTask for cancellation as it goes.
 * deletePath removes a single file or the files MediaCacheManager lists for a folder.
 * copyOrMoveFile streams content through copyFileContent and, on a move, then deletes the source.
 * Each successful single-file delete also tries to remove the parent folder once it is empty.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import fileoperation.OperationTask;
import media.MediaCacheManager;

public abstract class FileUtils {

    /**
     * Removes only the immediate parent, and only when it has no entries; a null parent path makes
     * new File throw, which is caught and printed.
     */
    private static void removeEmptyParentDir(File target) {
        if (target != null) {
            try {
                File parent = new File(target.getParent());
                if (parent.exists()) {
                    File[] files = parent.listFiles();
                    if (files == null || files.length == 0) {
                        parent.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean deletePath(String path, OperationTask operationTask) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return deleteSingleFile(path);
        }
        // A directory is deleted through the known files it contains.
        List<String> children = MediaCacheManager.getInstance().getPathsInFolder(path);
        // Only the listed files are removed; the folder itself goes away only through
        // removeEmptyParentDir after its last direct child is deleted.
        if (children != null && !children.isEmpty()) {
            int successCount = 0;
            for (String child : children) {
                // Cancellation returns false even when some children were already deleted.
                if (OperationTask.isCancelled(operationTask)) {
                    return false;
                }
                if (deleteSingleFile(child)) {
                    successCount++;
                }
            }
            // Returns true when at least one child was deleted; an empty or null list gives false.
            return successCount > 0;
        }
        return false;
    }

    private static boolean deleteSingleFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File target = new File(path);
        if (!target.exists()) {
            return false;
        }
        try {
            if (target.delete()) {
                removeEmptyParentDir(target);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String copyOrMoveFile(Context context, File source, File dest, boolean move, OperationTask operationTask) {
        String newPath = null;
        // Both source and dest must already exist; otherwise null is returned and nothing is
        // touched.
        if (source.exists() && dest.exists()) {
            String sourcePath = source.getPath();
            String destPath = dest.getPath();
            // A move within the same parent folder is skipped and returns null.
            if (!move || !source.getParent().equals(dest.getParent())) {
                if (copyFileContent(sourcePath, destPath, operationTask)) {
                    newPath = destPath;
                    // deletePath gets no task, so deleting the source cannot be cancelled; if that
                    // delete fails, DocumentUtils.deleteDocument is tried.
                    if (move && !deletePath(sourcePath, null)) {
                        DocumentUtils.deleteDocument(context, sourcePath, operationTask);
                    }
                } else {
                    // A failed or cancelled copy removes the partial dest file.
                    deleteSingleFile(destPath);
                }
            }
        }
        return newPath;
    }

    // Returns false when the copy fails or the task is cancelled before it completes.
    private static boolean copyFileContent(String source, String dest, OperationTask operationTask) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            // FileOutputStream truncates dest, so any existing content is replaced.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked after each read and before the write, so cancelling leaves dest with
                // only what was written so far.
                if (OperationTask.isCancelled(operationTask)) {
                    return false;
                }
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
