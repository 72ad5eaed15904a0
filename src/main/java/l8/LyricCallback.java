package l8;

import android.content.Context;

import lyric.model.LyricText;

/**
 * Receives the lyrics that LyricManager loads for a song.
 */
public interface LyricCallback {
    /**
     * Whether this callback still wants the lyrics of the song.
     */
    boolean canLoad(SongKey song);

    /**
     * Whether the callback belongs to the given screen (used to drop callbacks of a closed one).
     */
    boolean needsRefresh(Context context);

    void onLyricLoaded(SongKey song, LyricText lyrics);

    /**
     * The request was dropped before a result came.
     */
    void onLyricRemoved(SongKey song);
}
