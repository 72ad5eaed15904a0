/*
 * Writes each item's fields over its mediatbl row, matched by _id, with one ContentValues object
 * reused for every item. All items share a common set of columns. Audio items, type 0, add album,
 * artist, genre, year, track and ringtone data. Others add a folder_path taken from the path, plus
 * width and height. Columns not put keep their stored values. With CONFLICT_REPLACE, an update
 * that breaks a uniqueness constraint deletes the conflicting rows and then goes on.
 */
package app.mediadb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import app.database.DbOperation;

import util.FileUtil;
import util.ListUtil;

public class MediaItemSave implements DbOperation {
    private List items;

    @Override
    public boolean needsTransaction() {
        // A transaction is requested only for two or more items. A single update statement is
        // already atomic in SQLite.
        return ListUtil.sizeOf(this.items) > 1;
    }

    public MediaItemSave(List items) {
        this.items = items;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        for (MediaItem mediaItem : (List<MediaItem>) this.items) {
            contentValues.put("o_id", Integer.valueOf(mediaItem.getMediaStoreId()));
            contentValues.put("title", mediaItem.getTitle2());
            contentValues.put("size", Long.valueOf(mediaItem.getFileSize()));
            contentValues.put("path", mediaItem.getPath2());
            contentValues.put("duration", Integer.valueOf(mediaItem.getDuration()));
            contentValues.put("type", Integer.valueOf(mediaItem.getMediaType()));
            contentValues.put("date", Long.valueOf(mediaItem.getDateModified()));
            contentValues.put("show", Integer.valueOf(mediaItem.getShowState()));
            contentValues.put("audio_sync_offset", Float.valueOf(mediaItem.getAudioSyncOffset()));
            contentValues.put("audio_track_index", Integer.valueOf(mediaItem.getAudioTrackIndex()));
            contentValues.put("decode_type", Long.valueOf(mediaItem.getDecodeType()));
            // Type 0 rows never get folder_path, width or height here, and other types never get
            // the album columns.
            if (mediaItem.getMediaType() == 0) {
                contentValues.put("album_id", Long.valueOf(mediaItem.getAlbumId()));
                contentValues.put("album_pic", mediaItem.getFolder());
                contentValues.put("album", mediaItem.getAlbum());
                contentValues.put("artist", mediaItem.getArtist());
                contentValues.put("genres", mediaItem.getGenre());
                contentValues.put("year", Integer.valueOf(mediaItem.getYear()));
                contentValues.put("track", Integer.valueOf(mediaItem.getTrackNumber()));
                contentValues.put("ringtone", Integer.valueOf(mediaItem.isRingtone() ? 1 : 0));
                contentValues.put("state_time", Long.valueOf(mediaItem.getStateTime()));
            } else {
                contentValues.put("folder_path", FileUtil.getParentPath(mediaItem.getPath2()));
                contentValues.put("width", Integer.valueOf(mediaItem.getWidth()));
                contentValues.put("height", Integer.valueOf(mediaItem.getHeight()));
            }
            // Only the row with the item's id is targeted. The result is
            // TRUE whether or not a row matched.
            db.updateWithOnConflict("mediatbl", contentValues, "_id = " + mediaItem.getId(), null, SQLiteDatabase.CONFLICT_REPLACE);
            // Clearing stops one item's type-specific columns from leaking into the next item's
            // update, such as width from a video reaching an audio row.
            contentValues.clear();
        }
        return Boolean.TRUE;
    }
}
