/*
 * Saves playlist order in a transaction, keeping the sort value of each playlist with a positive
 * id. Sort mode 0 also resets the preferences to the "default" style without reversal, writing
 * only values that differ. Those preference writes are not database writes, so a rollback leaves
 * them in place.
 */
package app.mediadb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

import app.database.DbOperation;

import app.media.util2.MusicPreferences;

public class PlaylistSortUpdate implements DbOperation {
    private List playlists;
    private int sortMode;

    @Override
    public boolean needsTransaction() {
        return true;
    }

    public PlaylistSortUpdate(int sortMode, List playlists) {
        this.sortMode = sortMode;
        this.playlists = playlists;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        if (this.sortMode == 0) {
            if (!"default".equals(MusicPreferences.getInstance().getPlaylistSortStyle())) {
                MusicPreferences.getInstance().setPlaylistSortStyle("default");
            }
            if (MusicPreferences.getInstance().isPlaylistSortReverse()) {
                MusicPreferences.getInstance().setPlaylistSortReverse(false);
            }
        }
        ContentValues contentValues = new ContentValues();
        for (MediaSet mediaSet : (List<MediaSet>) this.playlists) {
            if (mediaSet.getId() > 0) {
                // Values below 1 are raised to 1, so a sort order of 0 or -3 is stored as 1.
                contentValues.put("sort", Integer.valueOf(Math.max(1, mediaSet.getSortOrder())));
                db.update("playlist", contentValues, "_id = ?", new String[]{String.valueOf(mediaSet.getId())});
                contentValues.clear();
            }
        }
        return Boolean.TRUE;
    }
}
