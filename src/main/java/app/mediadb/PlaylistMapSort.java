/*
 * Renumbers sort in playlist_map to follow list order, starting at 1, in a transaction. Items x,
 * y, z get 1, 2, 3.
 */
package app.mediadb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import app.database.DbOperation;

public class PlaylistMapSort implements DbOperation {
    private List items;
    private int playlistId;

    @Override
    public boolean needsTransaction() {
        return true;
    }

    public PlaylistMapSort(int playlistId, List items) {
        this.playlistId = playlistId;
        this.items = items;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        int sort = 1;
        ContentValues contentValues = new ContentValues();
        for (MediaItem mediaItem : (List<MediaItem>) this.items) {
            int nextSort = sort + 1;
            contentValues.put("sort", Integer.valueOf(sort));
            // A zero entry id falls back to media id plus playlist, which sets the same sort on
            // every entry of that media in the playlist.
            if (mediaItem.getPlaylistEntryId() != 0) {
                db.update("playlist_map", contentValues, "_id = ?", new String[]{String.valueOf(mediaItem.getPlaylistEntryId())});
            } else {
                db.update("playlist_map", contentValues, "m_id = ? and p_id = ?", new String[]{String.valueOf(mediaItem.getId()), String.valueOf(this.playlistId)});
            }
            contentValues.clear();
            sort = nextSort;
        }
        return Boolean.TRUE;
    }
}
