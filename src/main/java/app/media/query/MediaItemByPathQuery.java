/*
 * Finds a video (type 1) by path and copies its mediatbl columns into a single MediaItem. Unlike
 * MediaItemListReader, it leaves the stored start position unadjusted, and it does not read
 * audio_sync_offset, audio_track_index or decode_type.
 */
package app.media.query;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaItem;

public class MediaItemByPathQuery extends CursorSingleQuery {
    private String path;

    public MediaItemByPathQuery(String path) {
        this.path = path;
    }

    @Override
    protected String getSql() {
        // COLLATE NOCASE makes SQLite ignore ASCII letter case, so "/Movies/A.mp4" matches
        // "/movies/a.mp4".
        return "select * from mediatbl where path COLLATE NOCASE  = ? and type = 1";
    }

    @Override
    protected String[] getArgs() {
        return new String[]{this.path};
    }

    @Override
    protected MediaItem readItem(Cursor cursor) {
        MediaItem mediaItem = new MediaItem();
        // Each column index is looked up per call, and these columns are expected in the result of
        // select * from mediatbl.
        mediaItem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        mediaItem.setMediaStoreId(cursor.getInt(cursor.getColumnIndex("o_id")));
        mediaItem.setMediaType(cursor.getInt(cursor.getColumnIndex("type")));
        mediaItem.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        mediaItem.setAlbumId(cursor.getLong(cursor.getColumnIndex("album_id")));
        mediaItem.setFileSize(cursor.getLong(cursor.getColumnIndex("size")));
        mediaItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        mediaItem.setPath(cursor.getString(cursor.getColumnIndex("path")));
        mediaItem.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
        // The folder field is filled from the album_pic column, in the same way as in
        // MediaItemListReader.
        mediaItem.setFolder(cursor.getString(cursor.getColumnIndex("album_pic")));
        mediaItem.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
        mediaItem.setLastPlayTime(cursor.getLong(cursor.getColumnIndex("play_time")));
        mediaItem.setDateModified(cursor.getLong(cursor.getColumnIndex("date")));
        mediaItem.setYear(cursor.getInt(cursor.getColumnIndex("year")));
        // Any nonzero ringtone value counts as true; only 0 gives false.
        mediaItem.setRingtone(cursor.getInt(cursor.getColumnIndex("ringtone")) != 0);
        mediaItem.setGenre(cursor.getString(cursor.getColumnIndex("genres")));
        mediaItem.setLyricPath(cursor.getString(cursor.getColumnIndex("lrc")));
        mediaItem.setLyricOffset(cursor.getInt(cursor.getColumnIndex("lrc_offset")));
        mediaItem.setLyricMargin(cursor.getInt(cursor.getColumnIndex("lrc_margin")));
        mediaItem.setLyricPosition(cursor.getInt(cursor.getColumnIndex("lrc_position")));
        mediaItem.setTrackNumber(cursor.getInt(cursor.getColumnIndex("track")));
        mediaItem.setShowState(cursor.getInt(cursor.getColumnIndex("show")));
        mediaItem.setStateTime(cursor.getInt(cursor.getColumnIndex("state_time")));
        mediaItem.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        mediaItem.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        // The position comes straight from start_time, and the state from media_from.
        mediaItem.setPosition(cursor.getInt(cursor.getColumnIndex("start_time")));
        mediaItem.setState(cursor.getInt(cursor.getColumnIndex("media_from")));
        // p_id and temp_id are read only when the result has those columns (getColumnIndex returns
        // -1 otherwise). Without them, displayMode and playlistEntryId keep the MediaItem
        // defaults.
        int pIdIndex = cursor.getColumnIndex("p_id");
        if (pIdIndex != -1) {
            mediaItem.setDisplayMode(cursor.getInt(pIdIndex));
        }
        int tempIdIndex = cursor.getColumnIndex("temp_id");
        if (tempIdIndex != -1) {
            mediaItem.setPlaylistEntryId(cursor.getInt(tempIdIndex));
        }
        return mediaItem;
    }
}
