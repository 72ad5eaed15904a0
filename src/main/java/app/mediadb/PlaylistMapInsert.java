/*
 * Rebuilds the playlist_map entries of playlist id -9 from the given items in one transaction. It
 * clears all -9 entries and then inserts one per item of media type 1. It returns how many inserts
 * succeeded.
 */
package app.mediadb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import app.database.DbOperation;

public class PlaylistMapInsert implements DbOperation {
    private List items;

    @Override
    public boolean needsTransaction() {
        return true;
    }

    public PlaylistMapInsert(List items) {
        this.items = items;
    }

    @Override
    public Integer execute(SQLiteDatabase db) {
        // Clearing first leaves only the passed items mapped. For three items, two of type 1, two
        // rows remain and 2 is returned.
        db.delete("playlist_map", "p_id = ?", new String[]{String.valueOf(-9)});
        ContentValues contentValues = new ContentValues();
        int inserted = 0;
        for (MediaItem mediaItem : (List<MediaItem>) this.items) {
            if (mediaItem.getMediaType() == 1) {
                contentValues.put("m_id", Integer.valueOf(mediaItem.getId()));
                contentValues.put("p_id", Integer.valueOf(-9));
                // -1 means the insert failed, and failed inserts are not counted in the returned total.
                if (db.insertWithOnConflict("playlist_map", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    inserted++;
                }
                contentValues.clear();
            }
        }
        return Integer.valueOf(inserted);
    }
}
