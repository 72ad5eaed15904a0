/*
 * Loads mediatbl rows outside a transaction into a map keyed by each item's getPath2 value.
 * execute takes the SQL from buildSql and the arguments from getArgs, both overridable, then runs
 * the query and fills one HashMap through parseMap. With includeHidden set every type = 0 row is
 * kept; with it cleared, only those that also have show = 1. Any exception is logged and
 * swallowed, so the caller gets back a map that may be empty or hold the rows parsed before the
 * failure.
 */
package app.media.query2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.HashMap;
import java.util.Map;

import util.CursorUtils;
import util.IntParser;
import util.DebugConfig;

import app.media.util2.MediaHelper;

public class MediaMapQuery implements DbOperation {

    private boolean includeHidden;

    public MediaMapQuery(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Map execute(SQLiteDatabase database) {
        Map map = new HashMap();
        Cursor cursor = null;
        try {
            // When buildSql yields text that IntParser.isEmpty treats as empty, no query runs and
            // the empty map is returned. buildSql is called twice, so an override has to return
            // the same text both times.
            if (!IntParser.isEmpty(buildSql())) {
                cursor = database.rawQuery(buildSql(), getArgs());
                map = parseMap(cursor, map);
            }
        } catch (Exception e) {
            DebugConfig.d("myout", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return map;
    }

    /**
     * Null because the default SQL has no placeholders; a subclass whose buildSql adds ? markers
     * must return matching values here.
     */
    protected String[] getArgs() {
        return null;
    }

    public String buildSql() {
        return includeHidden ? "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0"
                : "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where show = 1 and type = 0";
    }

    /**
     * Starts with moveToFirst, unlike MediaListParser, so rows already stepped past are read too.
     * Columns reach the same setters as there: "duration" feeds setDuration and "size" feeds
     * setFileSize.
     */
    public Map parseMap(Cursor cursor, Map arrayList) {
        if (cursor.moveToFirst()) {
            // Beyond the mappings the doc names, several index names differ from their columns:
            // o_id feeds setMediaStoreId, play_time feeds setLastPlayTime, state_time feeds
            // setStateTime, show feeds the show state, year feeds setYear, ringtone feeds
            // setRingtone, and the three lrc columns feed the lyric setters.
            int idIndex = cursor.getColumnIndex("_id");
            int sizeIndex = cursor.getColumnIndex("o_id");
            int playCountIndex = cursor.getColumnIndex("duration");
            int durationIndex = cursor.getColumnIndex("size");
            int titleIndex = cursor.getColumnIndex("title");
            int pathIndex = cursor.getColumnIndex("path");
            int dateAddedIndex = cursor.getColumnIndex("play_time");
            int dateModifiedIndex = cursor.getColumnIndex("date");
            int sourceTypeIndex = cursor.getColumnIndex("type");
            int dateTakenIndex = cursor.getColumnIndex("state_time");
            int positionIndex = cursor.getColumnIndex("start_time");
            int typeIndex = cursor.getColumnIndex("show");
            int albumIdIndex = cursor.getColumnIndex("album_id");
            int albumIndex = cursor.getColumnIndex("album");
            int folderIndex = cursor.getColumnIndex("album_pic");
            int artistIndex = cursor.getColumnIndex("artist");
            int rotationIndex = cursor.getColumnIndex("year");
            int genreIndex = cursor.getColumnIndex("genres");
            int hasCoverIndex = cursor.getColumnIndex("ringtone");
            int composerIndex = cursor.getColumnIndex("lrc");
            int sampleRateIndex = cursor.getColumnIndex("lrc_offset");
            int volumeIndex = cursor.getColumnIndex("lrc_position");
            int trackNumberIndex = cursor.getColumnIndex("track");
            // Both of these are -1 when absent. The default SQL selects neither p_id nor temp_id,
            // so both setters below are skipped unless buildSql is overridden to add them.
            int displayModeIndex = cursor.getColumnIndex("p_id");
            int tempIdIndex = cursor.getColumnIndex("temp_id");
            do {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(cursor.getInt(idIndex));
                mediaItem.setMediaStoreId(cursor.getInt(sizeIndex));
                mediaItem.setMediaType(cursor.getInt(sourceTypeIndex));
                mediaItem.setDuration(cursor.getInt(playCountIndex));
                mediaItem.setFileSize(cursor.getLong(durationIndex));
                mediaItem.setTitle(cursor.getString(titleIndex));
                mediaItem.setPath(cursor.getString(pathIndex));
                mediaItem.setDateModified(cursor.getLong(dateModifiedIndex));
                mediaItem.setLastPlayTime(cursor.getLong(dateAddedIndex));
                mediaItem.setStateTime(cursor.getInt(dateTakenIndex));
                int position = cursor.getInt(positionIndex);
                // A start position less than a second before the end snaps to the end
                int playCount = Math.max(0, mediaItem.getDuration() - position);
                // Here playCount is the time left before the end: duration 5000 with start_time
                // 4200 gives 800, so the position is moved to 5000.
                if (playCount > 0 && playCount < 1000) {
                    position = mediaItem.getDuration();
                }
                mediaItem.setPosition(position);
                int type = cursor.getInt(typeIndex);
                // Network items turn a show value of 2 into 3 and get a cached flag from
                // MediaHelper.isRecentlyAdded.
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
                mediaItem.setAlbumId(cursor.getLong(albumIdIndex));
                mediaItem.setAlbum(cursor.getString(albumIndex));
                mediaItem.setFolder(cursor.getString(folderIndex));
                mediaItem.setArtist(cursor.getString(artistIndex));
                mediaItem.setYear(cursor.getInt(rotationIndex));
                mediaItem.setRingtone(cursor.getInt(hasCoverIndex) != 0);
                mediaItem.setGenre(cursor.getString(genreIndex));
                mediaItem.setLyricPath(cursor.getString(composerIndex));
                mediaItem.setLyricOffset(cursor.getInt(sampleRateIndex));
                mediaItem.setLyricPosition(cursor.getInt(volumeIndex));
                mediaItem.setTrackNumber(cursor.getInt(trackNumberIndex));
                // Among rows sharing a getPath2 key, the first one read is kept; later duplicates
                // are dropped rather than overwriting it.
                if (!arrayList.containsKey(mediaItem.getPath2())) {
                    arrayList.put(mediaItem.getPath2(), mediaItem);
                }
            } while (cursor.moveToNext());
        }
        return arrayList;
    }
}
