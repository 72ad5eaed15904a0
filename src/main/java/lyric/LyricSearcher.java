package lyric;

import java.util.ArrayList;
import java.util.List;

import app.netease.LyricLoader;
import app.netease.NetEaseSong;

/**
 * The online lyric search of ActivityOnlineLyric: finds songs by name and artist, then fetches the
 * lyric of the chosen one (through app.netease.LyricLoader). Results come on the main thread.
 */
public class LyricSearcher implements LyricLoader.LyricCallback {
    private final LyricLoader loader = new LyricLoader();
    private SearchCallback callback;

    public LyricSearcher() {
        loader.setListener(this);
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public void search(String musicName, String artist) {
        loader.searchSongs(musicName, artist);
    }

    public void fetchLyric(LyricInfo lyricInfo) {
        loader.loadLyric(lyricInfo.getSong());
    }

    /**
     * Results still on their way are dropped.
     */
    public void release() {
        callback = null;
        loader.detach();
    }

    @Override
    public void onSongsFound(List<NetEaseSong> songs) {
        if (callback != null) {
            List<LyricInfo> lyrics = new ArrayList<>();
            if (songs != null) {
                for (NetEaseSong song : songs) {
                    lyrics.add(new LyricInfo(song));
                }
            }
            callback.onLyricsLoaded(lyrics);
        }
    }

    @Override
    public void onLyricFound(NetEaseSong song, String lyric) {
        if (callback != null) {
            callback.onLyricSelected(new LyricInfo(song), lyric);
        }
    }

    public interface SearchCallback {
        void onLyricsLoaded(List lyrics);

        void onLyricSelected(LyricInfo lyricInfo, String lyricContent);
    }
}
