package app.mediaset;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import app.database.DbOperation;
import app.media.util2.MusicPreferences;
import util.CursorUtils;

/**
 * Adds items to one playlist and returns how many were new to it. Items go after the last entry,
 * or before the first when the add position preference is 0 (top).
 */
public class PlaylistItemsInsert implements DbOperation<Integer> {
    private final int setId;
    private final List items;

    public PlaylistItemsInsert(int setId, List items) {
        this.setId = setId;
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Integer execute(SQLiteDatabase db) {
        boolean toTop = MusicPreferences.getInstance().getPlaylistAddPosition() == 0;
        int sort = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(toTop ? "select min(sort) from playlist_map where p_id = ?"
                    : "select max(sort) from playlist_map where p_id = ?", new String[]{String.valueOf(setId)});
            if (cursor.moveToFirst()) {
                sort = cursor.getInt(0);
            }
        } finally {
            CursorUtils.close(cursor);
        }
        int count = 0;
        ContentValues values = new ContentValues();
        for (MediaItem item : (List<MediaItem>) items) {
            sort = toTop ? sort - 1 : sort + 1;
            values.put("m_id", item.getId());
            values.put("p_id", setId);
            values.put("sort", sort);
            // unique(m_id, p_id): an item already in the playlist is left where it is.
            if (db.insertWithOnConflict("playlist_map", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                count++;
            }
            values.clear();
        }
        return count;
    }
}
