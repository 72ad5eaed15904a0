/*
 * Clears data for one media set, chosen by its id. Id -2 zeroes play_time and id -11 zeroes count
 * on each mediatbl row of the set's type. A positive id, -9 or -12 deletes the playlist_map rows
 * whose p_id is that id. Any other id changes nothing, and TRUE is returned in every case.
 */
package database.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.MediaSet;

public class ResetMediaSetTask implements DbOperation {
    private MediaSet mediaSet;

    public ResetMediaSetTask(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        if (mediaSet.getId() == -2) {
            ContentValues values = new ContentValues();
            values.put("play_time", 0);
            // Only rows with a nonzero value and the set's type are written; a set of type 2
            // touches rows of type 2 alone.
            db.update("mediatbl", values, "play_time != 0 and type = ?",
                    new String[]{String.valueOf(mediaSet.getType())});
        } else if (mediaSet.getId() == -11) {
            ContentValues values = new ContentValues();
            values.put("count", 0);
            db.update("mediatbl", values, "count != 0 and type = ?",
                    new String[]{String.valueOf(mediaSet.getType())});
        } else if (mediaSet.getId() > 0 || mediaSet.getId() == -9
                || mediaSet.getId() == -12) {
            db.delete("playlist_map", "p_id = ?",
                    new String[]{String.valueOf(mediaSet.getId())});
        }
        return Boolean.TRUE;
    }
}
