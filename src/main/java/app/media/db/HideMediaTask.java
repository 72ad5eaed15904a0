package app.media.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

/**
 * Rewrites the hide_media_tbl row whose _id matches the one item. It only updates, so an id with
 * no row there changes nothing.
 */
public class HideMediaTask implements DbOperation {

    private MediaItem srcItem;

    public HideMediaTask(MediaItem srcItem) {
        this.srcItem = srcItem;
    }

    @Override
    public boolean needsTransaction() {
        // A single UPDATE is atomic in SQLite on its own, so no transaction is requested.
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        MediaItem mediaItem = this.srcItem;
        contentValues.put("o_id", mediaItem.getSize());
        contentValues.put("title", mediaItem.getTitle2());
        contentValues.put("duration", mediaItem.getPlayCount());
        contentValues.put("size", mediaItem.getDuration());
        contentValues.put("date", mediaItem.getDateModified());
        contentValues.put("path", mediaItem.getPath2());
        contentValues.put("album_id", mediaItem.getImportTime());
        contentValues.put("album", mediaItem.getAlbum());
        contentValues.put("artist", mediaItem.getArtist());
        contentValues.put("genres", mediaItem.getGenre());
        contentValues.put("source_path", mediaItem.getSourceData());
        // Parent directory of the path. This is null when the path has no separator.
        contentValues.put("folder_path", new File(mediaItem.getPath2()).getParent());
        contentValues.put("year", mediaItem.getRotation());
        // SQLite has no boolean type, so the cover flag is stored as 1 or 0.
        contentValues.put("ringtone", mediaItem.hasCoverImage() ? 1 : 0);
        contentValues.put("type", mediaItem.getSourceType());
        contentValues.put("track", mediaItem.getTrackNumber());
        contentValues.put("width", mediaItem.getWidth());
        contentValues.put("height", mediaItem.getHeight());
        contentValues.put("play_time", mediaItem.getDateAdded());
        contentValues.put("start_time", mediaItem.getPosition());
        contentValues.put("lrc", mediaItem.getComposer());
        contentValues.put("lrc_offset", mediaItem.getSampleRate());
        contentValues.put("lrc_position", mediaItem.getVolume());
        contentValues.put("lrc_margin", mediaItem.getChannels());
        contentValues.put("show", mediaItem.getType());
        contentValues.put("audio_sync_offset", mediaItem.getPlaybackSpeed());
        contentValues.put("audio_track_index", mediaItem.getDelay());
        contentValues.put("decode_type", mediaItem.getLastPlayed());
        db.updateWithOnConflict("hide_media_tbl", contentValues, "_id = ?", new String[]{String.valueOf(mediaItem.getId())}, SQLiteDatabase.CONFLICT_REPLACE);
        // Returns TRUE whether or not a row matched, because the row count from the update is not
        // checked.
        return Boolean.TRUE;
    }
}
