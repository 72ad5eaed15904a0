/*
 * Loads type = 1 rows of mediatbl into a map keyed by each item's getPath2 value, as a DbOperation
 * that asks for no transaction. execute builds the SQL, runs it with queryArgs and hands the
 * cursor to readMediaMap, which maps columns to MediaItem fields and keeps the first item for each
 * key. An exception is logged with DebugConfig.log and the map is returned as filled so far. The
 * cursor is passed to CursorUtils.close in the finally block on every path.
 */
package media.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.HashMap;
import java.util.Map;

import app.media.util2.MediaHelper;
import util.CursorUtils;
import util.DebugConfig;
import util.IntParser;

public class MediaMapLoader implements DbOperation {
    /**
     * When true, the show = 1 filter is left out, so every type = 1 row is loaded whatever its
     * show value.
     */
    private boolean typeOnly;

    public MediaMapLoader(boolean typeOnly) {
        this.typeOnly = typeOnly;
    }

    private String buildSql() {
        String sql = "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,width,height,show,audio_sync_offset,audio_track_index,decode_type,lrc,lrc_offset,lrc_position,lrc_margin,media_from from mediatbl where type = 1";
        if (!typeOnly) {
            sql += " and show = 1";
        }
        return sql;
    }

    /**
     * Returns null because the SQL from buildSql has no placeholders.
     */
    protected String[] queryArgs() {
        return null;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Map execute(SQLiteDatabase db) {
        Map map = new HashMap();
        Cursor cursor = null;
        try {
            // buildSql is called twice, once for this check and once for the query. Each call
            // builds the same text from the same flag.
            if (!IntParser.isEmpty(buildSql())) {
                cursor = db.rawQuery(buildSql(), queryArgs());
                // Because of this return, the final return is reached only when the check fails or
                // an exception is thrown. In that case the map may hold items from rows read
                // before the failure.
                return readMediaMap(cursor, map);
            }
        } catch (Exception e) {
            DebugConfig.log("myout", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return map;
    }


    /**
     * Fills the given map and returns that same map. An entry already under a key, from the caller
     * or an earlier row, is never replaced.
     */
    public Map readMediaMap(Cursor cursor, Map map) {
        // moveToFirst rewinds the cursor, so unlike readList the result does not depend on where
        // the cursor was. An empty cursor returns the map unchanged.
        if (cursor.moveToFirst()) {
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
            int show = cursor.getColumnIndex("show");
            int audioSyncOffset = cursor.getColumnIndex("audio_sync_offset");
            int audioTrackIndex = cursor.getColumnIndex("audio_track_index");
            int decodeType = cursor.getColumnIndex("decode_type");
            int lrc = cursor.getColumnIndex("lrc");
            int lrcOffset = cursor.getColumnIndex("lrc_offset");
            int lrcPosition = cursor.getColumnIndex("lrc_position");
            int marginBottom = cursor.getColumnIndex("lrc_margin");
            // buildSql selects neither p_id nor temp_id, so both indexes are -1 and display mode
            // and playlist entry id are never set by this loader.
            int displayMode = cursor.getColumnIndex("p_id");
            int tempId = cursor.getColumnIndex("temp_id");
            // This is the same column-to-setter mapping as MediaItemCursorQuery.readList, except
            // that media_from is not read and setState is never called.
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
                int startTime = cursor.getInt(startTimeColumn);
                // a position less than a second before the end counts as the end
                int remaining = Math.max(0, mediaItem.getDuration() - startTime);
                // With duration 0, remaining is 0 for any start, so position is simply startTime.
                mediaItem.setPosition((remaining > 0 && remaining < 1000 ? mediaItem.getDuration() : startTime));
                mediaItem.setWidth(cursor.getInt(width));
                mediaItem.setHeight(cursor.getInt(height));
                mediaItem.setAudioSyncOffset(cursor.getFloat(audioSyncOffset));
                mediaItem.setAudioTrackIndex(cursor.getInt(audioTrackIndex));
                mediaItem.setDecodeType(cursor.getLong(decodeType));
                int itemType = cursor.getInt(show);
                if (mediaItem.isNetwork()) {
                    if (itemType == 2)
                        itemType = 3;
                    mediaItem.setCached(MediaHelper.isRecentlyAdded(mediaItem));
                }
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
                // When two rows share a getPath2 value, the one read first is kept. The SQL has no
                // order by, so which row that is follows the order the database returns.
                if (!map.containsKey(mediaItem.getPath2())) {
                    map.put(mediaItem.getPath2(), mediaItem);
                }
            } while (cursor.moveToNext());
        }
        return map;
    }
}
