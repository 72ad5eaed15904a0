package lyricload;

import l8.SongKey;
import lyric.LyricManager;

/**
 * The lyrics kept by LyricManager.
 */
public abstract class LyricStore {

    /**
     * Drops the lyrics kept for the song, so they are read again on the next load.
     */
    public static void invalidate(SongKey song) {
        LyricManager.getInstance().remove(song);
    }
}
