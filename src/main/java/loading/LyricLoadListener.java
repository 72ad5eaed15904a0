package loading;

import android.content.Context;

import lyric.loader.LyricRequest;
import lyric.model.LyricText;

/**
 * Receives the result of a lyric load started for one song.
 */
public interface LyricLoadListener {

    /**
     * False when the screen that asked is gone, so the result is dropped.
     */
    boolean isAlive(Context context);

    /**
     * False skips the load of this request.
     */
    boolean isLoadEnabled(LyricRequest request);

    void onLyricLoadStart(LyricRequest request);

    void onLyricLoaded(LyricRequest request, LyricText lyricText);
}
