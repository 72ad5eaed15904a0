/*
 * Abstract base for queries whose rows are whole mediatbl rows. Subclasses supply only getSql and
 * getArgs, and readList turns each row into a MediaItem appended to the caller's list. While
 * building each item it also snaps a start position that is close to the end onto the end, raises
 * show 2 to 3 for network items, and marks network items as cached through MediaHelper.
 */
package app.media.query;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import app.media.util2.MediaHelper;

public abstract class MediaItemListReader extends CursorItemQuery {

    @Override
    public List readList(Cursor cursor, List list) {
        int mediaIdIndex;
        int oIdIndex;
        int durationIndex;
        int sizeIndex;
        int titleIndex;
        int pathIndex;
        int playTimeIndex;
        int dateIndex;
        int typeIndex;
        int stateTimeIndex;
        int startTimeIndex;
        int widthIndex;
        int heightIndex;
        int mediaFromIndex;
        int showIndex;
        int subtitleOffsetIndex;
        int audioTrackIndex;
        int decodeTypeIndex;
        int albumIdIndex;
        int albumIndex;
        int albumPicIndex;
        int artistIndex;
        int yearIndex;
        int genresIndex;
        int ringtoneIndex;
        int lrcIndex;
        int lrcOffsetIndex;
        int lrcPositionIndex;
        int lrcMarginIndex;
        int trackIndex;
        // moveToNext is used instead of moveToFirst. On a fresh cursor at position -1 this lands
        // on the first row, so the cursor must not have been advanced before this call.
        if (cursor.moveToNext()) {
            // Every column index is resolved once from the first row and reused for all rows.
            mediaIdIndex = cursor.getColumnIndex("_id");
            oIdIndex = cursor.getColumnIndex("o_id");
            durationIndex = cursor.getColumnIndex("duration");
            sizeIndex = cursor.getColumnIndex("size");
            titleIndex = cursor.getColumnIndex("title");
            pathIndex = cursor.getColumnIndex("path");
            playTimeIndex = cursor.getColumnIndex("play_time");
            dateIndex = cursor.getColumnIndex("date");
            typeIndex = cursor.getColumnIndex("type");
            stateTimeIndex = cursor.getColumnIndex("state_time");
            startTimeIndex = cursor.getColumnIndex("start_time");
            widthIndex = cursor.getColumnIndex("width");
            heightIndex = cursor.getColumnIndex("height");
            mediaFromIndex = cursor.getColumnIndex("media_from");
            showIndex = cursor.getColumnIndex("show");
            // The audio_sync_offset column is read as a float into the audio sync offset.
            subtitleOffsetIndex = cursor.getColumnIndex("audio_sync_offset");
            audioTrackIndex = cursor.getColumnIndex("audio_track_index");
            decodeTypeIndex = cursor.getColumnIndex("decode_type");
            albumIdIndex = cursor.getColumnIndex("album_id");
            albumIndex = cursor.getColumnIndex("album");
            albumPicIndex = cursor.getColumnIndex("album_pic");
            artistIndex = cursor.getColumnIndex("artist");
            yearIndex = cursor.getColumnIndex("year");
            genresIndex = cursor.getColumnIndex("genres");
            ringtoneIndex = cursor.getColumnIndex("ringtone");
            lrcIndex = cursor.getColumnIndex("lrc");
            lrcOffsetIndex = cursor.getColumnIndex("lrc_offset");
            lrcPositionIndex = cursor.getColumnIndex("lrc_position");
            lrcMarginIndex = cursor.getColumnIndex("lrc_margin");
            trackIndex = cursor.getColumnIndex("track");
            // p_id and temp_id exist only in some result shapes. A value of -1 means the column is
            // absent, and the matching setter is skipped below.
            int pIdIndex = cursor.getColumnIndex("p_id");
            int tempIdIndex = cursor.getColumnIndex("temp_id");
            do {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(cursor.getInt(mediaIdIndex));
                mediaItem.setMediaStoreId(cursor.getInt(oIdIndex));
                mediaItem.setMediaType(cursor.getInt(typeIndex));
                mediaItem.setDuration(cursor.getInt(durationIndex));
                mediaItem.setFileSize(cursor.getLong(sizeIndex));
                mediaItem.setTitle(cursor.getString(titleIndex));
                mediaItem.setPath(cursor.getString(pathIndex));
                mediaItem.setDateModified(cursor.getLong(dateIndex));
                mediaItem.setLastPlayTime(cursor.getLong(playTimeIndex));
                mediaItem.setStateTime(cursor.getInt(stateTimeIndex));
                mediaItem.setState(cursor.getInt(mediaFromIndex));
                int startTime = cursor.getInt(startTimeIndex);
                // A start position less than a second before the end is treated as the end
                int playedDuration = Math.max(0, mediaItem.getDuration() - startTime);
                // Example with duration 60000: start 59500 gives played 500, so the position
                // becomes 60000; start 30000 keeps 30000; start 61000 gives max(0, -1000) = 0,
                // which keeps 61000. With duration 0, played is 0, so the start is kept.
                mediaItem.setPosition((playedDuration <= 0 || playedDuration >= 1000) ? startTime : mediaItem.getDuration());
                mediaItem.setWidth(cursor.getInt(widthIndex));
                mediaItem.setHeight(cursor.getInt(heightIndex));
                mediaItem.setAudioSyncOffset(cursor.getFloat(subtitleOffsetIndex));
                mediaItem.setAudioTrackIndex(cursor.getInt(audioTrackIndex));
                mediaItem.setDecodeType(cursor.getLong(decodeTypeIndex));
                // The raw show value is stored for non-network items. For network items, 2 is
                // raised to 3 and every other value is kept.
                int show = cursor.getInt(showIndex);
                boolean isRingtone = true;
                if (mediaItem.isNetwork()) {
                    if (show == 2) {
                        show = 3;
                    }
                    // Play time and start position are set above, which isRecentlyAdded reads.
                    mediaItem.setCached(MediaHelper.isRecentlyAdded(mediaItem));
                }
                mediaItem.setShowState(show);
                if (pIdIndex != -1) {
                    mediaItem.setDisplayMode(cursor.getInt(pIdIndex));
                }
                if (tempIdIndex != -1) {
                    mediaItem.setPlaylistEntryId(cursor.getInt(tempIdIndex));
                }
                // These album and artist fields do not depend on anything set above, so their
                // order relative to the show logic does not matter.
                mediaItem.setAlbumId(cursor.getLong(albumIdIndex));
                mediaItem.setAlbum(cursor.getString(albumIndex));
                mediaItem.setFolder(cursor.getString(albumPicIndex));
                mediaItem.setArtist(cursor.getString(artistIndex));
                mediaItem.setYear(cursor.getInt(yearIndex));
                // Only a ringtone value of exactly 0 clears the flag; every other value leaves it
                // true.
                if (cursor.getInt(ringtoneIndex) == 0) {
                    isRingtone = false;
                }
                mediaItem.setRingtone(isRingtone);
                mediaItem.setGenre(cursor.getString(genresIndex));
                mediaItem.setLyricPath(cursor.getString(lrcIndex));
                mediaItem.setLyricOffset(cursor.getInt(lrcOffsetIndex));
                mediaItem.setLyricPosition(cursor.getInt(lrcPositionIndex));
                mediaItem.setLyricMargin(cursor.getInt(lrcMarginIndex));
                mediaItem.setTrackNumber(cursor.getInt(trackIndex));
                list.add(mediaItem);
            } while (cursor.moveToNext());
        }
        // With an empty result, nothing is added and the list is returned as it was passed in.
        return list;
    }
}
