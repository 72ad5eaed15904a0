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

    public PlaylistMapSort(int i, List list) {
        this.playlistId = i;
        this.items = list;
    }

    @Override
    public Boolean execute3(SQLiteDatabase sQLiteDatabase) {
        // Writes sort values 1 to n in list order. For example, three items get 1, 2 and 3.
        int i = 1;
        ContentValues contentValues = new ContentValues();
        for (MediaItem mediaItem : (List<MediaItem>) this.items) {
            int i2 = i + 1;
            contentValues.put("sort", Integer.valueOf(i));
            // A non-zero value is used as the map row _id. Otherwise the row is found by media id
            // within this playlist.
            if (mediaItem.getAlbumId() != 0) {
                sQLiteDatabase.update("playlist_map", contentValues, "_id = ?", new String[]{String.valueOf(mediaItem.getAlbumId())});
            } else {
                sQLiteDatabase.update("playlist_map", contentValues, "m_id = ? and p_id = ?", new String[]{String.valueOf(mediaItem.getId()), String.valueOf(this.playlistId)});
            }
            contentValues.clear();
            i = i2;
        }
        return Boolean.TRUE;
    }
}
