/*
 * Finds and parses the subtitle for one media item off the main thread, then posts the item paired
 * with the parsed track, or with null, on the main-thread bus. If the item's lyric path points to
 * an existing file, that file is used. Otherwise the task tries files next to the video that share
 * its base name, one supported extension at a time in list order. All parsing goes through the
 * shared map from extension to parser, which the static block fills once.
 */
package subtitle2;

import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.subtitle.SubtitleTrack;
import app.subtitle.model.MediaSubtitlePair;

import lyric.parser.AssLyricParser;
import lyric.parser.DfxpLyricParser;
import lyric.parser.LyricParser;
import lyric.parser.SbvLyricParser;
import lyric.parser.SmiLyricParser;
import lyric.parser.SrtLyricParser;
import lyric.parser.StlLyricParser;
import lyric.parser.TtmlLyricParser;
import lyric.parser.VttLyricParser;
import lyric.parser.XmlLyricParser;

import mainthread.MainThreadBus;

import subtitlefile.SubtitleFileSource;

import util.FileUtil;

public class SubtitleSearchTask implements Runnable {

    /**
     * Keyed by lowercase extension. ass and ssa use the same parser class, and so do smi and sami;
     * every task shares each parser instance.
     */
    public static final HashMap PARSERS = new HashMap<>();
    /**
     * Order in which sidecar files are tried: the first existing file that parses wins, so an ass
     * file beats an srt file with the same name.
     */
    public static final List SUPPORTED_EXTENSIONS = new ArrayList<>();

    static {
        // 字幕格式
        PARSERS.put("ass", new AssLyricParser());
        PARSERS.put("srt", new SrtLyricParser());
        PARSERS.put("ssa", new AssLyricParser());
        PARSERS.put("vtt", new VttLyricParser());
        PARSERS.put("sbv", new SbvLyricParser());
        PARSERS.put("smi", new SmiLyricParser());
        PARSERS.put("sami", new SmiLyricParser());
        PARSERS.put("dfxp", new DfxpLyricParser());
        PARSERS.put("stl", new StlLyricParser());
        PARSERS.put("ttml", new TtmlLyricParser());
        PARSERS.put("xml", new XmlLyricParser());

        // 字幕格式扩展名
        SUPPORTED_EXTENSIONS.add("ass");
        SUPPORTED_EXTENSIONS.add("ssa");
        SUPPORTED_EXTENSIONS.add("srt");
        SUPPORTED_EXTENSIONS.add("sbv");
        SUPPORTED_EXTENSIONS.add("dfxp");
        SUPPORTED_EXTENSIONS.add("smi");
        SUPPORTED_EXTENSIONS.add("sami");
        SUPPORTED_EXTENSIONS.add("vtt");
        SUPPORTED_EXTENSIONS.add("stl");
        SUPPORTED_EXTENSIONS.add("ttml");
        SUPPORTED_EXTENSIONS.add("xml");
    }

    private MediaItem mediaItem;

    public SubtitleSearchTask(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    /**
     * Built from the parser map's keys, so the order follows HashMap iteration, not the probe
     * list; passing false leaves out xml.
     */
    public static List getExtensions(boolean includeXml) {
        List extensions = new ArrayList();
        for (String extension : (Set<String>) PARSERS.keySet()) {
            if ("xml".equals(extension) && !includeXml) {
                continue;
            }
            extensions.add(extension);
        }
        return extensions;
    }

    /**
     * Same keys as getExtensions, each with a leading dot, such as ".srt".
     */
    public static List getExtensionsWithDot(boolean includeXml) {
        List extensions = new ArrayList();
        for (String extension : (Set<String>) PARSERS.keySet()) {
            if ("xml".equals(extension) && !includeXml) {
                continue;
            }
            extensions.add("." + extension);
        }
        return extensions;
    }


    @Override
    public void run() {

        String filepath = mediaItem.getLyricPath();
        SubtitleTrack result = null;
        String extension = null;
        boolean found = false;

        // 判断composer是否是字幕文件
        if (FileUtil.isFile(filepath)) {
            // 是字幕文件
            extension = FileUtil.getExtension(filepath, false);
        } else {
            // 不是字幕文件，去匹配与视频文件同目录同名的字幕
            filepath = mediaItem.getPath2();
            // A null base name skips the probing; extension stays null, so no fallback parse runs
            // and null is posted.
            String basePath = getBaseName(filepath);
            if (basePath != null) {
                for (String ext : (List<String>) SUPPORTED_EXTENSIONS) {
                    String licFile = basePath + "." + ext;
                    filepath = licFile;
                    if (FileUtil.isFile(licFile)) {
                        // A file that exists but parses to null does not end the loop; the next
                        // extension is tried.
                        result = createSubtitle(licFile, ext);
                        if (result != null) {
                            found = true;
                            break;
                        }
                        extension = ext;
                    }
                }
            }
        }

        // 尚未得到字幕时，按当前路径和扩展名解析
        if (found == false && !TextUtils.isEmpty(extension) && filepath != null) {
            // Covers a lyric path that named a file: it is parsed by its own extension, and an
            // extension with no parser gives null.
            result = createSubtitle(filepath, extension);
        }
        // Posted on every completed run, null included, so listeners can tell that the search has
        // ended.
        notifyResult(result);
    }

    /**
     * Strips the extension from a path. Returns null when there is no dot, no separator, a dot
     * only in a directory name, or a file name that starts with the dot. For example,
     * /sdcard/Movies/a.mp4 gives /sdcard/Movies/a and /sdcard/my.dir/video gives null.
     */
    private String getBaseName(String filepath) {
        int dot = filepath.lastIndexOf('.');
        int separator = filepath.lastIndexOf(File.separatorChar);
        if (dot == -1 || separator == -1 || dot <= separator + 1) {
            return null;
        }
        return filepath.substring(0, dot);
    }

    /**
     * 结果通知
     *
     * @param subtitleTrack parsed subtitle or null
     */
    private void notifyResult(SubtitleTrack subtitleTrack) {
        MainThreadBus.getInstance().post(new MediaSubtitlePair(mediaItem, subtitleTrack));
    }

    /**
     * @param filepath  字幕文件地址
     * @param extension 字幕扩展名
     * @return 解析结果，没有对应解析器时为 null
     */
    private SubtitleTrack createSubtitle(String filepath, String extension) {
        // Lowercasing sends SRT or Srt to the srt parser.
        LyricParser parser = (LyricParser) PARSERS.get(extension.toLowerCase());
        if (parser != null) {
            return parser.parse(filepath, SubtitleFileSource.of(filepath));
        }
        return null;
    }
}
