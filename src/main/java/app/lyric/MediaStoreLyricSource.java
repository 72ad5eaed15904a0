/*
 * Finds an .lrc file indexed by the media store whose title column equals the given name, and
 * parses it. Every outcome goes through LyricParser.parseFile, with null when no file was found.
 */
package app.lyric;

import lyric.LyricManager;
import android.content.Context;
import android.database.Cursor;

import lyric.loader.LyricParser;
import lyric.model.LyricText;

import util.AppHolder;
import util.CursorUtils;
import util.DebugConfig;

public class MediaStoreLyricSource extends BaseLyricTask {
    private final String title;

    /**
     * LyricDiskLoadTask passes the media file's name without its extension here, not the track
     * title.
     */
    public MediaStoreLyricSource(String title) {
        this.title = title;
    }

    public LyricText load() {
        String lyricPath = null;
        Cursor query = null;
        try {
            Context context = AppHolder.getInstance().getContext();
            if (context == null) {
                // Returns the same result as the no-match case below.
                return LyricParser.parseFile(null);
            }
            // Matches only non-empty files whose path ends in .lrc. Only the first returned row is
            // used.
            query = context.getContentResolver().query(LyricManager.FILES_URI, new String[]{"_data"}, "title = ? and _size > 0 and _data like '%.lrc'", new String[]{this.title}, null);
            if (query != null && query.moveToNext()) {
                lyricPath = query.getString(0);
            }
        } catch (Exception e) {
            DebugConfig.logException("BaseLyricTask", e);
        } finally {
            // The cursor is closed on every path, including after an exception. On exception
            // lyricPath stays null.
            CursorUtils.closeQuietly(query);
        }
        return LyricParser.parseFile(lyricPath);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Equality by name lets LyricDiskLoadTask's set drop a second media-store source with the
        // same name.
        return this.title.equals(((MediaStoreLyricSource) obj).title);
    }

    public int hashCode() {
        return this.title.hashCode();
    }
}
