/*
 * Saves a snapshot of one media item as a row in the hidden-media table, mapping each item
 * property to one column. It runs as a DbOperation that needs no transaction because it issues a
 * single insert. execute always returns true.
 */
package media.hidden;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

public class HideMediaOperation implements DbOperation {
    private MediaItem item;

    public HideMediaOperation(MediaItem item) {
        this.item = item;

    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        MediaItem item = this.item;
        ContentValues values = new ContentValues();
        // Column names do not always match the getters: media_from takes getState, show takes
        // getShowState, and source_path takes getSourceData.
        values.put("_id", item.getId());
        values.put("o_id", item.getMediaStoreId());
        values.put("title", item.getTitle2());
        values.put("duration", item.getDuration());
        values.put("size", item.getFileSize());
        values.put("date", item.getDateModified());
        values.put("path", item.getPath2());
        values.put("album_id", item.getAlbumId());
        values.put("album", item.getAlbum());
        values.put("artist", item.getArtist());
        values.put("genres", item.getGenre());
        values.put("source_path", item.getSourceData());
        // The folder is the parent of the item's path, so "/sdcard/Music/a.mp3" gives
        // "/sdcard/Music". A bare file name with no directory gives null.
        values.put("folder_path", new File(item.getPath2()).getParent());
        values.put("year", item.getYear());
        // The boolean is stored as the integer 1 or 0.
        values.put("ringtone", item.isRingtone() ? 1 : 0);
        values.put("type", item.getMediaType());
        values.put("track", item.getTrackNumber());
        values.put("width", item.getWidth());
        values.put("height", item.getHeight());
        values.put("play_time", item.getLastPlayTime());
        values.put("start_time", item.getPosition());
        values.put("lrc", item.getLyricPath());
        values.put("lrc_offset", item.getLyricOffset());
        values.put("lrc_position", item.getLyricPosition());
        values.put("lrc_margin", item.getLyricMargin());
        values.put("show", item.getShowState());
        values.put("audio_sync_offset", item.getAudioSyncOffset());
        values.put("audio_track_index", item.getAudioTrackIndex());
        values.put("decode_type", item.getDecodeType());
        values.put("media_from", item.getState());
        // CONFLICT_REPLACE deletes any existing row that violates a unique or primary-key
        // constraint and then inserts this one. A repeat insert with a clashing key therefore
        // overwrites the earlier snapshot instead of failing.
        db.insertWithOnConflict("hide_media_tbl", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return true;
    }
}
