/*
 * Applies the action codes used by ResetMediaSetTask to a chosen list of items, inside one
 * transaction. Action -2 zeroes play_time and -11 zeroes count on each item's mediatbl row,
 * matched by _id. A positive action, -9 or -12 is read as a playlist id, and each item's entry is
 * removed from that playlist. Other actions do nothing.
 */
package database.tasks;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import util.CursorUtils;
import app.database.DbOperation;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

public class UpdateMediaItemsTask implements DbOperation {
    private int action;
    private List<MediaItem> items;

    public UpdateMediaItemsTask(int action, List<MediaItem> items) {
        this.action = action;
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        if (action == -2) {
            ContentValues values = new ContentValues();
            values.put("play_time", 0);
            for (MediaItem item : items) {
                db.update("mediatbl", values, "_id = " + item.getId(), null);
            }
        } else if (action == -11) {
            ContentValues values = new ContentValues();
            values.put("count", 0);
            for (MediaItem item : items) {
                db.update("mediatbl", values, "_id = " + item.getId(), null);
            }
        } else if (action > 0 || action == -9 || action == -12) {
            Cursor c = null;
            try {
                // The cursor yields one (_id, m_id) pair per entry of the playlist whose id is the
                // action.
                c = db.rawQuery("select _id, m_id from playlist_map where p_id = " + this.action, null);
                if (c != null) {
                    // Maps media id to its playlist_map row id.
                    SparseIntArray idMap = new SparseIntArray(c.getCount());
                    while (c.moveToNext()) {
                        // If a media id appears twice in the playlist, put keeps the row id seen
                        // last, so one of its entries is deleted.
                        idMap.put(c.getInt(1), c.getInt(0));
                    }
                    for (MediaItem item : items) {
                        // SparseIntArray.get returns 0 for a missing key, so an item not in the
                        // playlist issues a delete for _id 0.
                        db.delete("playlist_map", "_id = ?", new String[]{String.valueOf(idMap.get(item.getId()))});
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when the query or a delete throws.
                CursorUtils.close(c);
            }
        }
        return Boolean.TRUE;
    }
}
