package app.lyric;

import lyric.LyricManager;
import android.util.Log;

import java.io.File;
import java.util.LinkedHashSet;

import app.media.util2.DownloadDirs;

import lyric.loader.LyricRequest;
import lyric.model.LyricText;

import util.DebugConfig;
import util.FileUtil;

public class LyricDiskLoadTask extends BaseLyricTask implements Runnable {

    private final LyricRequest request;

    public LyricDiskLoadTask(LyricRequest request) {
        this.request = request;
    }

    public LyricText load() {
        LyricText LyricText;
        if (DebugConfig.enabled) {
            Log.e("BaseLyricTask", "LyricDiskLoadTask loadLyricText :" + this.request.getTitle());
        }
        // A lyric path starting with "NONE" is treated the same as having no path, so all
        // candidate sources are searched.
        if (this.request.getLyricPath() == null || this.request.getLyricPath().startsWith("NONE")) {
            // A LinkedHashSet keeps this search order and drops duplicate sources through their
            // equals methods. For example, when the title equals the file name, the two .lrc paths
            // in each folder collapse to one.
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            linkedHashSet.add(new Id3LyricSource(this.request.getMediaId(), this.request.getPath()));
            // The sources are tried in this order: ID3 tags, the lyric download folder by title
            // and then by file name, the media's own folder by title and then by file name, and
            // finally the media store.
            linkedHashSet.add(new LyricFileSource(DownloadDirs.getLyricDir() + this.request.getTitle() + ".lrc"));
            String name = FileUtil.getFileNameNoExt(this.request.getPath());
            linkedHashSet.add(new LyricFileSource(DownloadDirs.getLyricDir() + name + ".lrc"));
            String folder = new File(this.request.getPath()).getParent() + "/";
            linkedHashSet.add(new LyricFileSource(folder + this.request.getTitle() + ".lrc"));
            linkedHashSet.add(new LyricFileSource(folder + name + ".lrc"));
            linkedHashSet.add(new MediaStoreLyricSource(name));
            LyricText = null;
            // An inactive result ends the search; otherwise the one with the highest mode wins
            for (LyricSource source : (LinkedHashSet<LyricSource>) linkedHashSet) {
                LyricText text = source.load();
                if (!text.isActive()) {
                    LyricText = text;
                    break;
                } else if (LyricText == null || LyricText.getMode() < text.getMode()) {
                    LyricText = text;
                }
            }
        } else {
            // An explicit lyric path is parsed directly, with no fallback to other sources.
            LyricText = new LyricFileSource(this.request.getLyricPath()).load();
        }
        return LyricText;
    }

    public void run() {
        LyricText lyricText = load();
        LyricManager lyricManager = LyricManager.getInstance();
        final LyricRequest g2 = this.request;
        final LyricText LyricText = lyricText;
        lyricManager.onDiskLyricLoaded(g2, LyricText);
    }
}
