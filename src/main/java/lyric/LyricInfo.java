/*
 * Wraps one NetEaseSong found by the search and reads its title and artist from it.
 */
package lyric;

import app.netease.NetEaseSong;

/**
 * One song found by the online lyric search.
 */
public class LyricInfo {
    private final NetEaseSong song;

    public LyricInfo(NetEaseSong song) {
        this.song = song;
    }

    public NetEaseSong getSong() {
        return song;
    }

    public String getTitle() {
        return song.getTitle();
    }

    public String getArtist() {
        return song.getArtist();
    }
}
