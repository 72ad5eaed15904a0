/*
 * Talks to the music service's lyric and search endpoints over HTTP GET and turns the JSON replies
 * into a lyric string or a filtered song list through NetEaseJsonUtils. fetchLyric rewrites the
 * data of the response it received, while searchSongs builds a fresh HttpResult carrying the HTTP
 * code and the filtered list. findBestSong chains a strict search with lyric fetches under one
 * shared time budget. Each request reads the base address from getServerUrl at call time, so the
 * property can change between calls.
 */
package app.netease;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.http.HttpHelper;
import app.http.HttpResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DebugConfig;
import util.ListUtil;

public abstract class NetEaseCloudHelper {

    /**
     * The music service's address; the system property "lyric.server.url" points it at another
     * server.
     */
    private static String getServerUrl() {
        return System.getProperty("lyric.server.url", "https://music.163.com");
    }

    /**
     * Sends the song id with lv=1 and tv=-1. On code 200 with a non-empty body, data becomes the
     * text under lrc.lyric, which is null when the JSON has no "lrc" object or fails to parse. Any
     * other response is returned unchanged.
     */
    public static HttpResult fetchLyric(NetEaseSong song, long readTimeout) {

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(song.getMusicId()));
        params.put("lv", String.valueOf(1));
        params.put("tv", String.valueOf(-1));

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Accept", "*/*");
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Safari/537.36");


        HttpResult httpResp = HttpHelper.doGet(getServerUrl() + "/api/song/lyric", headers, params, readTimeout);
        // 解析歌词
        if (httpResp.code == 200 && !TextUtils.isEmpty((CharSequence) httpResp.data)) {
            String json = (String) httpResp.data;
            String lyric = NetEaseJsonUtils.parseLyric(json);
            httpResp.data = lyric;
        }
        return httpResp;
    }


    //搜索歌曲，fullMatch 时只返回匹配度最高的一首，否则返回所有部分匹配的歌曲
    public static HttpResult searchSongs(String musicName, String artist, boolean fullMatch, long readTimeout) {
        if (DebugConfig.enabled) {
            Log.e("NetEaseCloudHelper", "getNetEasySongs musicName:" + musicName + " artist:" + artist);
        }


        HttpResult httpResult = new HttpResult();

        Map<String, String> params = new HashMap<>();
        params.put("csrf_token", "hlpretag=&hlposttag=");
        params.put("s", musicName);
        params.put("type", "1");
        params.put("offset", "0");
        params.put("total", "true");
        params.put("limit", "20");

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Accept", "*/*");
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Safari/537.36");
        // Host is derived from the configured server address, so it follows the lyric.server.url
        // override.
        headers.put("Host", Uri.parse(getServerUrl()).getAuthority());


        HttpResult httpResp = HttpHelper.doGet(getServerUrl() + "/api/search/get/web", headers, params, readTimeout);
        httpResult.code = httpResp.code;

        if (DebugConfig.enabled) {
            Log.e("NetEaseCloudHelper", "getNetEasySongs :" + httpResp);
        }
        // 解析歌曲列表,筛选出符合要求的歌曲列表
        if (httpResp.code == 200 && !TextUtils.isEmpty((CharSequence) httpResp.data)) {
            String json = (String) httpResp.data;
            List<NetEaseSong> list = NetEaseJsonUtils.parseSongs(json);
            httpResult.data = NetEaseJsonUtils.filterSongs(list, musicName, artist, fullMatch);
            if (DebugConfig.enabled) {
                Log.e("NetEaseCloudHelper", "getNetEasySongs :" + httpResult.data);
            }
        }
        return httpResult;
    }


    /**
     * Because a strict search keeps at most one song, the loop fetches at most one lyric. The
     * result keeps the search's code unless a lyric is found. Example: readTimeout 20000 and a
     * search taking 1500 leaves 18500 for the lyric request; fewer than 5 left returns without
     * fetching.
     */
    public static HttpResult findBestSong(String musicName, String artist, long readTimeout) {
        long start = SystemClock.elapsedRealtime();
        HttpResult httpResult = new HttpResult();
        HttpResult songListResp = searchSongs(musicName, artist, true, readTimeout);
        httpResult.code = songListResp.code;
        // No candidate song means there is nothing to fetch, so only the search code is reported.
        if (ListUtil.size((Collection) songListResp.data) == 0) {
            return httpResult;
        }
        for (NetEaseSong song : (List<NetEaseSong>) songListResp.data) {
            long now = SystemClock.elapsedRealtime();
            long costTime = now - start;
            long remainTime = readTimeout - costTime;
            if (remainTime < 5) {
                return httpResult;
            }
            HttpResult lyricResp = NetEaseCloudHelper.fetchLyric(song, remainTime);
            // Only a 200 with non-empty lyric text counts; otherwise the loop moves to the next
            // song, if any.
            if (lyricResp.code == 200 && !TextUtils.isEmpty((CharSequence) lyricResp.data)) {
                httpResult.code = lyricResp.code;
                httpResult.data = lyricResp.data;
                return httpResult;
            }
        }
        return httpResult;
    }

}
