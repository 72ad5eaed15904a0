/*
 * Writes the full state of each media item in a list back to its row in the hidden-media table,
 * one update per item, keyed by the item's database id. Each row's columns are filled from the
 * item's getters, with the folder path derived from the item's path. needsTransaction returns true
 * so the caller can run all the updates together.
 */
package app.media.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.List;

public class HideMediaListTask implements DbOperation {

    /**
     * Every element must be a MediaItem, because execute casts each one without checking.
     */
    List srcList;

    public HideMediaListTask(List srcList) {
        this.srcList = srcList;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    /**
     * Returns null whatever the outcome; success is not reported per item.
     */
    @Override
    public Boolean execute(SQLiteDatabase db) {
        for (Object object : srcList) {
            MediaItem mediaItem = (MediaItem) object;
            ContentValues contentValues = new ContentValues();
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
            // Stores the parent directory of the item's path, so "/storage/Music/a.mp3" gives
            // "/storage/Music".
            contentValues.put("folder_path", new File(mediaItem.getPath2()).getParent());
            contentValues.put("year", mediaItem.getYear());
            // The flag is stored as an integer, 1 for true and 0 for false.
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
            // Only an existing row whose _id matches is changed; an item with no such row adds
            // nothing. With CONFLICT_REPLACE, a row that blocks the update through a uniqueness
            // constraint is deleted first.
            db.updateWithOnConflict("hide_media_tbl", contentValues, "_id = ?", new String[]{String.valueOf(mediaItem.getId())}, SQLiteDatabase.CONFLICT_REPLACE);
            contentValues.clear();
        }
        return null;
    }
}
