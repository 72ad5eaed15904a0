/*
 * Turns each row of a mediatbl result into a MediaItem and appends it to the caller's list, which
 * is then returned. Subclasses supply only the SQL and arguments. readList starts with moveToNext,
 * so it reads from the row after the cursor's current position, which covers every row when the
 * cursor is still before the first. Column indexes are looked up once and reused for every row,
 * and the p_id and temp_id columns are read only when the result has them.
 */
package app.media.query2;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.query.MediaItemListReader;

import app.media.util2.MediaHelper;

import java.util.List;

public abstract class MediaListParser extends MediaItemListReader {
    @Override
    public List readList(Cursor cursor, List arrayList) {
        // On an empty result, or a cursor already on its last row, nothing is added and the list
        // comes back unchanged.
        if (cursor.moveToNext()) {
            // Setters below use each index by its column name, not its variable name: "o_id" goes
            // to setMediaStoreId, "duration" to setDuration, "size" to setFileSize.
            int idIndex = cursor.getColumnIndex("_id");
            int mediaStoreIdIndex = cursor.getColumnIndex("o_id");
            int durationIndex = cursor.getColumnIndex("duration");
            int fileSizeIndex = cursor.getColumnIndex("size");
            int titleIndex = cursor.getColumnIndex("title");
            int pathIndex = cursor.getColumnIndex("path");
            int playTimeIndex = cursor.getColumnIndex("play_time");
            int dateModifiedIndex = cursor.getColumnIndex("date");
            int mediaTypeIndex = cursor.getColumnIndex("type");
            int stateTimeIndex = cursor.getColumnIndex("state_time");
            int positionIndex = cursor.getColumnIndex("start_time");
            int showIndex = cursor.getColumnIndex("show");
            int albumIdIndex = cursor.getColumnIndex("album_id");
            int albumIndex = cursor.getColumnIndex("album");
            int folderIndex = cursor.getColumnIndex("album_pic");
            int artistIndex = cursor.getColumnIndex("artist");
            int yearIndex = cursor.getColumnIndex("year");
            int genreIndex = cursor.getColumnIndex("genres");
            int ringtoneIndex = cursor.getColumnIndex("ringtone");
            int lrcIndex = cursor.getColumnIndex("lrc");
            int lrcOffsetIndex = cursor.getColumnIndex("lrc_offset");
            int lrcPositionIndex = cursor.getColumnIndex("lrc_position");
            int trackNumberIndex = cursor.getColumnIndex("track");
            // getColumnIndex yields -1 for a column absent from the result. p_id comes from the
            // playlist join that MediaSetQuery adds, and the checks below skip both optional
            // columns when they are missing.
            int displayModeIndex = cursor.getColumnIndex("p_id");
            int tempIdIndex = cursor.getColumnIndex("temp_id");
            do {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(cursor.getInt(idIndex));
                mediaItem.setMediaStoreId(cursor.getInt(mediaStoreIdIndex));
                mediaItem.setMediaType(cursor.getInt(mediaTypeIndex));
                // Duration has to be set before the position step below, which reads it back
                // through getDuration.
                mediaItem.setDuration(cursor.getInt(durationIndex));
                mediaItem.setFileSize(cursor.getLong(fileSizeIndex));
                mediaItem.setTitle(cursor.getString(titleIndex));
                mediaItem.setPath(cursor.getString(pathIndex));
                mediaItem.setDateModified(cursor.getLong(dateModifiedIndex));
                mediaItem.setLastPlayTime(cursor.getLong(playTimeIndex));
                mediaItem.setStateTime(cursor.getInt(stateTimeIndex));
                int position = cursor.getInt(positionIndex);
                // A start position less than a second before the end snaps to the end
                int remaining = Math.max(0, mediaItem.getDuration() - position);
                // Example: duration 200000 and start_time 199400 leave 600, so the position
                // becomes 200000. At 199000 the remainder is exactly 1000 and the position stays.
                // A start_time at or past the end clamps the remainder to 0 and is kept as read.
                if (remaining > 0 && remaining < 1000) {
                    position = mediaItem.getDuration();
                }
                mediaItem.setPosition(position);
                int type = cursor.getInt(showIndex);
                // isNetwork is called only after the type, path and other row fields above are
                // set. For such items a show value of 2 is stored as 3, and the cached flag comes
                // from MediaHelper.isRecentlyAdded. For other items the raw show value is kept and
                // setCached is not called.
                if (mediaItem.isNetwork()) {
                    if (type == 2) {
                        type = 3;
                    }
                    mediaItem.setCached(MediaHelper.isRecentlyAdded(mediaItem));
                }
                mediaItem.setShowState(type);
                if (displayModeIndex != -1) {
                    mediaItem.setDisplayMode(cursor.getInt(displayModeIndex));
                }
                if (tempIdIndex != -1) {
                    mediaItem.setPlaylistEntryId(cursor.getInt(tempIdIndex));
                }
                // The "album_id" column is read as a long into the album id.
                mediaItem.setAlbumId(cursor.getLong(albumIdIndex));
                mediaItem.setAlbum(cursor.getString(albumIndex));
                mediaItem.setFolder(cursor.getString(folderIndex));
                mediaItem.setArtist(cursor.getString(artistIndex));
                mediaItem.setYear(cursor.getInt(yearIndex));
                // Any nonzero ringtone value counts as true.
                mediaItem.setRingtone(cursor.getInt(ringtoneIndex) != 0);
                mediaItem.setGenre(cursor.getString(genreIndex));
                mediaItem.setLyricPath(cursor.getString(lrcIndex));
                mediaItem.setLyricOffset(cursor.getInt(lrcOffsetIndex));
                mediaItem.setLyricPosition(cursor.getInt(lrcPositionIndex));
                mediaItem.setTrackNumber(cursor.getInt(trackNumberIndex));
                arrayList.add(mediaItem);
            } while (cursor.moveToNext());
        }
        return arrayList;
    }
}
