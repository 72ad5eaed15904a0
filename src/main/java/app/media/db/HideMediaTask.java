/*
 * Writes the full state of one media item back to its row in the hidden-media table, matched by
 * the item's database id. It fills the same columns as the list version, deriving the folder path
 * from the item's path. needsTransaction returns false, so the caller may run it as a single
 * statement.
 */
package app.media.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

public class HideMediaTask implements DbOperation {

    private MediaItem srcItem;

    public HideMediaTask(MediaItem srcItem) {
        this.srcItem = srcItem;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        MediaItem mediaItem = this.srcItem;
        contentValues.put("o_id", mediaItem.getMediaStoreId());
        contentValues.put("title", mediaItem.getTitle2());
        contentValues.put("duration", mediaItem.getDuration());
        contentValues.put("size", mediaItem.getFileSize());
        contentValues.put("date", mediaItem.getDateModified());
        contentValues.put("path", mediaItem.getPath2());
        contentValues.put("album_id", mediaItem.getAlbumId());
        contentValues.put("album", mediaItem.getAlbum());
        contentValues.put("artist", mediaItem.getArtist());
        contentValues.put("genres", mediaItem.getGenre());
        contentValues.put("source_path", mediaItem.getSourceData());
        // The parent directory of the path, for example "/storage/Movies/b.mp4" gives
        // "/storage/Movies".
        contentValues.put("folder_path", new File(mediaItem.getPath2()).getParent());
        contentValues.put("year", mediaItem.getYear());
        contentValues.put("ringtone", mediaItem.isRingtone() ? 1 : 0);
        contentValues.put("type", mediaItem.getMediaType());
        contentValues.put("track", mediaItem.getTrackNumber());
        contentValues.put("width", mediaItem.getWidth());
        contentValues.put("height", mediaItem.getHeight());
        contentValues.put("play_time", mediaItem.getLastPlayTime());
        contentValues.put("start_time", mediaItem.getPosition());
        contentValues.put("lrc", mediaItem.getLyricPath());
        contentValues.put("lrc_offset", mediaItem.getLyricOffset());
        contentValues.put("lrc_position", mediaItem.getLyricPosition());
        contentValues.put("lrc_margin", mediaItem.getLyricMargin());
        contentValues.put("show", mediaItem.getShowState());
        contentValues.put("audio_sync_offset", mediaItem.getAudioSyncOffset());
        contentValues.put("audio_track_index", mediaItem.getAudioTrackIndex());
        contentValues.put("decode_type", mediaItem.getDecodeType());
        // The update never inserts a row. When the new values break a uniqueness constraint,
        // CONFLICT_REPLACE deletes the conflicting row first.
        db.updateWithOnConflict("hide_media_tbl", contentValues, "_id = ?", new String[]{String.valueOf(mediaItem.getId())}, SQLiteDatabase.CONFLICT_REPLACE);
        return Boolean.TRUE;
    }
}
