package lyric;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.media.util2.DownloadDirs;
import util.CursorUtils;
import util.DebugConfig;
import util.FileUtil;
import util.IoUtils;

/**
 * Lyric text and lyric files: wraps a line to a width, finds .lrc files and writes them.
 */
public abstract class TextWrapper {

    /**
     * Adds the rows of text that fit width to lines. anyChar breaks a row anywhere; otherwise a
     * row is broken at its last space when it has one.
     */
    public static void wrap(Paint paint, String text, int width, List lines, boolean anyChar) {
        if (text == null) {
            return;
        }
        if (width <= 0) {
            lines.add(text);
            return;
        }
        String rest = text;
        while (!rest.isEmpty()) {
            int count = paint.breakText(rest, true, width, null);
            if (count <= 0) {
                count = 1;
            }
            if (count < rest.length() && !anyChar) {
                int space = rest.lastIndexOf(' ', count);
                if (space > 0) {
                    count = space + 1;
                }
            }
            lines.add(rest.substring(0, count).trim());
            rest = rest.substring(count);
        }
    }

    /**
     * Where a lyric named name is saved for the item: beside the media file when that folder can
     * be written, otherwise in the app's lyric folder.
     */
    public static String getLyricPath(MediaItem item, String name) {
        File folder = item.getPath2() == null ? null : new File(item.getPath2()).getParentFile();
        if (folder != null && folder.canWrite()) {
            return new File(folder, name + ".lrc").getAbsolutePath();
        }
        return DownloadDirs.getLyricDir() + name + ".lrc";
    }

    public static String resolvePath(MediaItem item, String name) {
        return getLyricPath(item, name);
    }

    public static boolean writeText(String text, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        return IoUtils.writeString(text, file);
    }

    /**
     * The .lrc files in the lyric folder and beside the media file whose names hold the item's
     * title or file name.
     */
    public static List<LyricFile> findMatchingLyrics(MediaItem item) {
        Set<String> paths = new LinkedHashSet<>();
        String title = lower(item.getTitle2());
        String fileName = lower(FileUtil.getFileNameNoExt(item.getPath2()));
        List<File> folders = new ArrayList<>();
        folders.add(new File(DownloadDirs.getLyricDir()));
        if (item.getPath2() != null && new File(item.getPath2()).getParentFile() != null) {
            folders.add(new File(item.getPath2()).getParentFile());
        }
        for (File folder : folders) {
            File[] files = folder.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = lower(file.getName());
                if (file.isFile() && name.endsWith(".lrc")
                        && ((!title.isEmpty() && name.contains(title)) || (!fileName.isEmpty() && name.contains(fileName)))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return toLyricFiles(paths);
    }

    /**
     * Every .lrc file the media store knows, plus those in the lyric folder.
     */
    public static List<LyricFile> findAllLyrics(Context context) {
        Set<String> paths = new LinkedHashSet<>();
        File[] files = new File(DownloadDirs.getLyricDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && lower(file.getName()).endsWith(".lrc")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(LyricManager.FILES_URI, new String[]{"_data"},
                    "_size > 0 and _data like ?", new String[]{"%.lrc"}, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            DebugConfig.logException("TextWrapper", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return toLyricFiles(paths);
    }

    private static List<LyricFile> toLyricFiles(Set<String> paths) {
        List<LyricFile> list = new ArrayList<>(paths.size());
        for (String path : paths) {
            list.add(new LyricFile(new File(path)));
        }
        return list;
    }

    private static String lower(String text) {
        return TextUtils.isEmpty(text) ? "" : text.toLowerCase(Locale.getDefault());
    }
}
