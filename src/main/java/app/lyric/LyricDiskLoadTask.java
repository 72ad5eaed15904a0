/*
 * Looks for lyrics on the device for one LyricRequest and reports the result to LyricManager when
 * run. When the request carries a stored lyric path, only that file is parsed. When the stored
 * path is null or a "NONE" marker, the ID3 tag, several .lrc file locations and the media store
 * are tried in turn.
 */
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
        LyricText result;
        if (DebugConfig.enabled) {
            Log.e("BaseLyricTask", "LyricDiskLoadTask loadLyricText :" + this.request.getTitle());
        }
        // A path starting with "NONE" is the marker LyricNetLoadTask stores when the network had
        // no lyrics, so the disk sources are searched instead.
        if (this.request.getLyricPath() == null || this.request.getLyricPath().startsWith("NONE")) {
            // Insertion order sets the search order, and equal sources are dropped. For example,
            // if the title equals the file name, the two .lrc paths in the lyric directory
            // coincide and only the first is kept.
            LinkedHashSet sources = new LinkedHashSet();
            sources.add(new Id3LyricSource(this.request.getMediaId(), this.request.getPath()));
            sources.add(new LyricFileSource(DownloadDirs.getLyricDir() + this.request.getTitle() + ".lrc"));
            String name = FileUtil.getFileNameNoExt(this.request.getPath());
            sources.add(new LyricFileSource(DownloadDirs.getLyricDir() + name + ".lrc"));
            String folder = new File(this.request.getPath()).getParent() + "/";
            sources.add(new LyricFileSource(folder + this.request.getTitle() + ".lrc"));
            sources.add(new LyricFileSource(folder + name + ".lrc"));
            sources.add(new MediaStoreLyricSource(name));
            // The first source always sets result, whether it is active or not, so the method
            // never returns null here.
            result = null;
            // An inactive result ends the search; otherwise the one with the highest mode wins
            for (LyricSource source : (LinkedHashSet<LyricSource>) sources) {
                LyricText text = source.load();
                if (!text.isActive()) {
                    result = text;
                    break;
                } else if (result == null || result.getMode() < text.getMode()) {
                    result = text;
                }
            }
        } else {
            result = new LyricFileSource(this.request.getLyricPath()).load();
        }
        return result;
    }

    public void run() {
        LyricText lyricText = load();
        LyricManager lyricManager = LyricManager.getInstance();
        // Delivers the result on whichever thread executes this runnable.
        lyricManager.onDiskLyricLoaded(this.request, lyricText);
    }
}
