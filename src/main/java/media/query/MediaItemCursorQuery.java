/*
 * Turns mediatbl rows into MediaItem objects appended to a list the caller supplies. Subclasses in
 * this package override getSql and getArgs, and readList does the column-to-field mapping for all
 * of them. Column indexes are looked up once before the row loop. The optional columns p_id and
 * temp_id are read only when the cursor has them.
 */
package media.query;

import android.database.Cursor;

import app.media.query.MediaItemListReader;
import app.media.util2.MediaHelper;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

/**
 * Each column feeds the setter it is paired with below, not the one its name suggests: o_id goes
 * to setMediaStoreId and start_time becomes the position.
 */
public abstract class MediaItemCursorQuery extends MediaItemListReader {
    /**
     * Starts with moveToNext, so reading begins at the row after the cursor's current position. A
     * fresh cursor sits before the first row and yields every row. An empty cursor leaves the list
     * untouched and returns it. Items are added after whatever the list already holds.
     */
    @Override
    public List readList(Cursor cursor, List list) {
        if (cursor.moveToNext()) {
            // getColumnIndex gives -1 for an absent column. Only p_id and temp_id are checked for
            // that; the rest are read unchecked, so every query must select them.
            int id = cursor.getColumnIndex("_id");
            int mediaStoreId = cursor.getColumnIndex("o_id");
            int duration = cursor.getColumnIndex("duration");
            int fileSize = cursor.getColumnIndex("size");
            int title = cursor.getColumnIndex("title");
            int path = cursor.getColumnIndex("path");
            int playTime = cursor.getColumnIndex("play_time");
            int dateModified = cursor.getColumnIndex("date");
            int mediaType = cursor.getColumnIndex("type");
            int stateTime = cursor.getColumnIndex("state_time");
            int startTimeColumn = cursor.getColumnIndex("start_time");
            int width = cursor.getColumnIndex("width");
            int height = cursor.getColumnIndex("height");
            int from = cursor.getColumnIndex("media_from");
            int show = cursor.getColumnIndex("show");
            int audioSyncOffset = cursor.getColumnIndex("audio_sync_offset");
            int audioTrackIndex = cursor.getColumnIndex("audio_track_index");
            int decodeType = cursor.getColumnIndex("decode_type");
            int lrc = cursor.getColumnIndex("lrc");
            int lrcOffset = cursor.getColumnIndex("lrc_offset");
            int lrcPosition = cursor.getColumnIndex("lrc_position");
            int marginBottom = cursor.getColumnIndex("lrc_margin");
            // Of the SQL in these query classes, only MediaSetQuery's joins select p_id and none
            // select temp_id. For the plain mediatbl queries both indexes stay -1 and the optional
            // setters are skipped.
            int displayMode = cursor.getColumnIndex("p_id");
            int tempId = cursor.getColumnIndex("temp_id");
            do {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(cursor.getInt(id));
                mediaItem.setMediaStoreId(cursor.getInt(mediaStoreId));
                mediaItem.setMediaType(cursor.getInt(mediaType));
                mediaItem.setDuration(cursor.getInt(duration));
                mediaItem.setFileSize(cursor.getLong(fileSize));
                mediaItem.setTitle(cursor.getString(title));
                mediaItem.setPath(cursor.getString(path));
                mediaItem.setDateModified(cursor.getLong(dateModified));
                mediaItem.setLastPlayTime(cursor.getLong(playTime));
                mediaItem.setStateTime(cursor.getInt(stateTime));
                mediaItem.setState(cursor.getInt(from));
                int startTime = cursor.getInt(startTimeColumn);
                // a position less than a second before the end counts as the end
                int remaining = Math.max(0, mediaItem.getDuration() - startTime);
                // With duration 60000: start 59500 leaves 500, so position becomes 60000. Start
                // 59000 leaves 1000 and stays 59000. Start 0 leaves 60000 and stays 0. A start
                // past the end clamps remaining to 0 and keeps startTime.
                mediaItem.setPosition((remaining > 0 && remaining < 1000 ? mediaItem.getDuration() : startTime));
                mediaItem.setWidth(cursor.getInt(width));
                mediaItem.setHeight(cursor.getInt(height));
                mediaItem.setAudioSyncOffset(cursor.getFloat(audioSyncOffset));
                mediaItem.setAudioTrackIndex(cursor.getInt(audioTrackIndex));
                mediaItem.setDecodeType(cursor.getLong(decodeType));
                int itemType = cursor.getInt(show);
                // For network items, show value 2 becomes 3. setShowState runs after this, so a
                // network item never gets show state 2. Its cached flag comes from
                // MediaHelper.isRecentlyAdded.
                if (mediaItem.isNetwork()) {
                    if (itemType == 2)
                        itemType = 3;
                    mediaItem.setCached(MediaHelper.isRecentlyAdded(mediaItem));
                }
                // Items that are not network items keep the raw show value, including 2.
                mediaItem.setShowState(itemType);
                if (displayMode != -1) {
                    mediaItem.setDisplayMode(cursor.getInt(displayMode));
                }
                if (tempId != -1) {
                    mediaItem.setPlaylistEntryId(cursor.getInt(tempId));
                }
                mediaItem.setLyricPath(cursor.getString(lrc));
                mediaItem.setLyricOffset(cursor.getInt(lrcOffset));
                mediaItem.setLyricPosition(cursor.getInt(lrcPosition));
                mediaItem.setLyricMargin(cursor.getInt(marginBottom));
                list.add(mediaItem);
            } while (cursor.moveToNext());
        }
        return list;
    }
}
