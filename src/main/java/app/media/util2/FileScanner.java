/*
 * Lists one directory, sorting hidden entries first and the rest by case-insensitive name.
 * Directories are always kept, while plain files are kept only when their absolute path ends with
 * one of the extensions from SubtitleSearchTask. Each FileData gets the absolute path as its name
 * and the bare file name as its path.
 */
package app.media.util2;

import android.os.Environment;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.FileData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import subtitle2.SubtitleSearchTask;

public abstract class FileScanner {

    /** 文件夹文件扫描 */
    public static List listFolderFiles(String path) {
        List<FileData> fileList = new ArrayList<>();
        if (null == path) return fileList;
        File[] files = new File(path).listFiles();
        // listFiles returns null when the path is not a readable directory, and that case also
        // yields an empty list.
        if (files == null) return fileList;
        Arrays.sort(files, (f1, f2) -> compareHiddenThenName(f1, f2));
        List<String> extensions = SubtitleSearchTask.getExtensionsWithDot(true);
        for (int i = 0; i < files.length; i++) {
            FileData entity = new FileData();
            File file = files[i];
            entity.setName(file.getAbsolutePath());
            entity.setDirectory(file.isDirectory());
            entity.setPath(file.getName());
            if (!entity.isDirectory()) {
                for (String extension : extensions) {
                    // The check is case-sensitive, and a file is added once for every extension
                    // its path ends with.
                    if (entity.getName().endsWith(extension)) {
                        fileList.add(entity);
                    }
                }
                continue;
            }
            fileList.add(entity);
        }
        return fileList;
    }

    public static boolean isRootFolder(String path) {
        return TextUtils.equals(path, Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** 隐藏文件排在前面，其余按文件名排序 */
    private static int compareHiddenThenName(File f1, File f2) {
        boolean hidden1 = f1.isHidden() || f1.getName().startsWith(".");
        boolean hidden2 = f2.isHidden() || f2.getName().startsWith(".");
        if (hidden1 != hidden2) return hidden1 ? -1 : 1;
        return f1.getName().compareToIgnoreCase(f2.getName());
    }

}
