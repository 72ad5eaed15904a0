/*
 * Fetches lyrics over the network for one LyricRequest and reports the result to LyricManager when
 * run. load() first checks the stored lyric path through request.shouldLoad. It then tries
 * SettingsHolder.queryLyric and, if that returns no data, a web search scraped with Jsoup. Lyrics
 * that parse with mode 0 or 5 are saved as an .lrc file. Some other outcomes store a "NONE" marker
 * in the database.
 */
package app.lyric;

import lyric.LyricManager;
import android.text.TextUtils;
import android.util.Log;

import app.database.MediaDatabase;
import app.http.HttpResult;
import app.media.util2.DownloadDirs;

import search.SettingsHolder;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import java.net.URLEncoder;

import lyric.loader.LyricParser;
import lyric.loader.LyricRequest;
import lyric.model.LyricText;

import util.DebugConfig;
import util.FileUtil;
import util.IoUtils;

public class LyricNetLoadTask extends BaseLyricTask implements Runnable {

    private final LyricRequest request;

    public LyricNetLoadTask(LyricRequest request) {
        this.request = request;
    }

    /**
     * Fetches a search page with an 8-second timeout and sets code 200 as soon as the page
     * arrives. If an exception is thrown, the result is returned without code 200 set here.
     */
    public static HttpResult fetchFromGoogle(String title, String artist) {
        HttpResult httpResult = new HttpResult();
        try {
            // The system property "search.server.url" points the search at another server.
            String url = System.getProperty("search.server.url", "https://www.google.com") + "/search?q=lyrics " + URLEncoder.encode(title, "UTF-8") + " " + URLEncoder.encode(artist, "UTF-8");
            if (DebugConfig.enabled) {
                Log.e("BaseLyricTask", "loadFromGoogle :" + url);
            }
            Document document = Jsoup.connect(url).timeout(8000).get();
            httpResult.code = 200;
            Elements elements = document.getElementsByAttributeValue("jsname", "YS01Ge");
            // Data is filled only when more than 5 matching elements exist. Their texts are joined
            // with newlines and no trailing newline. With 5 or fewer, data stays as HttpResult
            // left it.
            if (elements.size() > 5) {
                StringBuilder stringBuilder = new StringBuilder();
                int size = elements.size();
                for (int i = 0; i < size; i++) {
                    stringBuilder.append(elements.get(i).text());
                    if (i < size - 1) {
                        stringBuilder.append("\n");
                    }
                }
                httpResult.data = stringBuilder.toString();
            }
        } catch (Exception e) {
            DebugConfig.logException("BaseLyricTask", e);
        }
        return httpResult;
    }

    public LyricText load() {
        if (DebugConfig.enabled) {
            Log.e("BaseLyricTask", "LyricNetLoadTask loadLyricText :" + this.request.getTitle());
        }
        String lyricPath = MediaDatabase.getLyricPath(this.request.getMediaId());
        // The stored path read from the database decides whether to query at all.
        if (!this.request.shouldLoad(lyricPath)) {
            return LyricParser.createEmpty(3);
        }
        HttpResult query = SettingsHolder.queryLyric(this.request.getTitle(), this.request.getArtist(), 5000L);
        if (DebugConfig.enabled) {
            Log.e("BaseLyricTask", "loadFromNetCloud :" + query);
        }
        // Falls back to the web search only when the first query returned empty or null data.
        if (TextUtils.isEmpty((CharSequence) query.data)) {
            query = fetchFromGoogle(this.request.getTitle(), this.request.getArtist());
            if (DebugConfig.enabled) {
                Log.e("BaseLyricTask", "loadFromGoogle :" + query);
            }
        }
        LyricText q = LyricParser.parseResult(query);
        if (q.getMode() == 0 || q.getMode() == 5) {
            // The file is named after the media file, which matches the lyric-directory path that
            // LyricDiskLoadTask checks, so later disk loads find it.
            String savePath = DownloadDirs.getLyricDir() + FileUtil.getFileNameNoExt(this.request.getPath()) + ".lrc";
            FileUtil.createFile(savePath, true);
            IoUtils.writeString((String) query.data, new File(savePath));
        } else if (query.code == 200 || query.code == -3) {
            // Mark the item so the lyric is not looked up again
            String noLyricMark = "NONE" + System.currentTimeMillis();
            MediaDatabase.updateLyricPath(this.request.getMediaId(), noLyricMark);
        }
        return q;
    }

    public void run() {
        LyricText lyricText = load();
        LyricManager lyricManager = LyricManager.getInstance();
        lyricManager.onNetLyricLoaded(this.request, lyricText);
    }
}
