/*
 * Writes a batch of media items into mediatbl inside one transaction, one row per item, reusing a
 * single ContentValues that is cleared after every insert. Rows that clash with a table constraint
 * are skipped through CONFLICT_IGNORE, and each item that did get a row receives its id, so the
 * caller reads the new ids back from its own list.
 */
package app.mediaset;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import app.database.DbOperation;
import util.FileUtil;

/**
 * Adds media items to mediatbl, with the same column mapping as MediaItemSave plus folder_path.
 * A path already stored is left as it is. Each stored item gets its new row id.
 */
public class MediaItemsInsert implements DbOperation<Boolean> {
    /**
     * Raw list whose elements are cast to MediaItem as the loop reaches them.
     */
    private final List items;

    public MediaItemsInsert(List items) {
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        for (MediaItem item : (List<MediaItem>) items) {
            values.put("o_id", item.getMediaStoreId());
            values.put("title", item.getTitle2());
            values.put("size", item.getFileSize());
            values.put("path", item.getPath2());
            values.put("duration", item.getDuration());
            values.put("type", item.getMediaType());
            values.put("date", item.getDateModified());
            values.put("show", item.getShowState());
            // The folder column is derived from the same path stored under "path", so both always
            // agree for a row written here.
            values.put("folder_path", FileUtil.getParentPath(item.getPath2()));
            values.put("audio_sync_offset", item.getAudioSyncOffset());
            values.put("audio_track_index", item.getAudioTrackIndex());
            values.put("decode_type", item.getDecodeType());
            values.put("media_from", item.getState());
            // Type 0 rows get the audio columns, with the ringtone flag stored as 1 or 0; every
            // other type gets width and height instead, and the other group's columns are not set
            // for that row.
            if (item.getMediaType() == 0) {
                values.put("album_id", item.getAlbumId());
                values.put("album_pic", item.getFolder());
                values.put("album", item.getAlbum());
                values.put("artist", item.getArtist());
                values.put("genres", item.getGenre());
                values.put("year", item.getYear());
                values.put("track", item.getTrackNumber());
                values.put("ringtone", item.isRingtone() ? 1 : 0);
            } else {
                values.put("width", item.getWidth());
                values.put("height", item.getHeight());
            }
            // With CONFLICT_IGNORE a clashing row is dropped and -1 comes back; that item keeps
            // whatever id it already had, and the loop carries on with the next item.
            long id = db.insertWithOnConflict("mediatbl", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (id != -1) {
                item.setId((int) id);
            }
            // Clearing is needed because the two branches set different keys: without it, an audio
            // row following a video row would also carry that video's width and height.
            values.clear();
        }
        // The result is TRUE whatever happened to single rows; skipped items are not reported.
        return Boolean.TRUE;
    }
}
