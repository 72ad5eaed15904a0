/*
 * Reads the play history of shown videos and groups the items by the day they were last played.
 * getSql selects every column of played video rows plus a derived group_day, newest play first,
 * with no bind values. readList turns each row into a MediaItem. It appends one MediaGroup per
 * distinct day to the list it is given, using a map only to find the group for a day it has
 * already seen.
 */
package app.media.query;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.util2.MediaHelper;
import app.model.MediaGroup;

public class VideoHistoryQuery extends CursorItemQuery {
    public VideoHistoryQuery() {
    }

    @Override
    public boolean needsTransaction() {
        // A single read needs no transaction.
        return false;
    }

    @Override
    protected String[] getArgs() {
        // The query has no placeholders, so there is nothing to bind.
        return null;
    }

    @Override
    protected String getSql() {
        // group_day converts play_time from milliseconds to seconds and formats it as a UTC date;
        // for example, 86400000 becomes '1970-01-02'. Rows on the same day share one key.
        return "SELECT *, " + "strftime('%Y-%m-%d', play_time / 1000, 'unixepoch') AS group_day" + " FROM mediatbl WHERE play_time > 0 and type == 1 and show =1 ORDER BY play_time DESC";
    }

    @Override
    protected List readList(final Cursor cursor, List groupedList) {
        // The map only finds existing groups, while the order of groups comes from groupedList.
        // Each group is appended the first time its day appears, so under the descending sort the
        // newest day comes first and items inside a group stay newest first.
        Map<String, MediaGroup> groupDatas = new HashMap<>();
        // The first moveToNext both checks for rows and moves onto the first one, so an empty
        // result returns groupedList untouched. Column indexes are looked up once and reused for
        // every row.
        if (cursor.moveToNext()) {
            final int columnId = cursor.getColumnIndex("_id");
            final int columnOid = cursor.getColumnIndex("o_id");
            final int columnDuration = cursor.getColumnIndex("duration");
            final int columnSize = cursor.getColumnIndex("size");
            final int columnTitle = cursor.getColumnIndex("title");
            final int columnPath = cursor.getColumnIndex("path");
            final int columnPlayTime = cursor.getColumnIndex("play_time");
            final int columnDate = cursor.getColumnIndex("date");
            final int columnType = cursor.getColumnIndex("type");
            final int columnStateTime = cursor.getColumnIndex("state_time");
            final int columnStartTime = cursor.getColumnIndex("start_time");
            final int columnWidth = cursor.getColumnIndex("width");
            final int columnHeight = cursor.getColumnIndex("height");
            final int columnFrom = cursor.getColumnIndex("media_from");
            final int columnShow = cursor.getColumnIndex("show");
            final int columnAudioOffset = cursor.getColumnIndex("audio_sync_offset");
            final int columnTrack = cursor.getColumnIndex("audio_track_index");
            final int columnDecodeType = cursor.getColumnIndex("decode_type");
            final int columnLrc = cursor.getColumnIndex("lrc");
            final int columnLrcOffset = cursor.getColumnIndex("lrc_offset");
            final int columnLrcPos = cursor.getColumnIndex("lrc_position");
            final int columnLrcMargin = cursor.getColumnIndex("lrc_margin");
            // getColumnIndex returns -1 for a column the result lacks. p_id and temp_id are
            // checked for that below before they are read.
            final int columnIdInList = cursor.getColumnIndex("p_id");
            final int tempIdIndex = cursor.getColumnIndex("temp_id");
            final int columnGroupDay = cursor.getColumnIndex("group_day");
            do {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(cursor.getInt(columnId));
                mediaItem.setMediaStoreId(cursor.getInt(columnOid));
                mediaItem.setMediaType(cursor.getInt(columnType));
                mediaItem.setDuration(cursor.getInt(columnDuration));
                mediaItem.setFileSize(cursor.getLong(columnSize));
                mediaItem.setTitle(cursor.getString(columnTitle));
                mediaItem.setPath(cursor.getString(columnPath));
                mediaItem.setDateModified(cursor.getLong(columnDate));
                mediaItem.setLastPlayTime(cursor.getLong(columnPlayTime));
                mediaItem.setStateTime(cursor.getInt(columnStateTime));
                mediaItem.setState(cursor.getInt(columnFrom));
                int startTime = cursor.getInt(columnStartTime);
                // a position less than a second before the end counts as the end
                int leftCount = Math.max(0, mediaItem.getDuration() - startTime);
                // Example: getDuration() 60000 and a stored 59500 give 500, so the start time
                // becomes 60000. A gap of 0, or of 1000 or more, keeps the stored value.
                if (leftCount > 0 && leftCount < 1000) {
                    startTime = mediaItem.getDuration();
                }
                mediaItem.setPosition(startTime);
                mediaItem.setWidth(cursor.getInt(columnWidth));
                mediaItem.setHeight(cursor.getInt(columnHeight));
                mediaItem.setAudioSyncOffset(cursor.getFloat(columnAudioOffset));
                mediaItem.setAudioTrackIndex(cursor.getInt(columnTrack));
                mediaItem.setDecodeType(cursor.getLong(columnDecodeType));
                int show = cursor.getInt(columnShow);
                // Network items stored with show 2 become 3, and their cached flag comes from
                // MediaHelper.isRecentlyAdded. Other items keep the stored show value.
                if (mediaItem.isNetwork()) {
                    if (show == 2) {
                        show = 3;
                    }
                    mediaItem.setCached(MediaHelper.isRecentlyAdded(mediaItem));
                }
                mediaItem.setShowState(show);
                if (columnIdInList != -1) {
                    mediaItem.setDisplayMode(cursor.getInt(columnIdInList));
                }

                if (tempIdIndex != -1) {
                    mediaItem.setPlaylistEntryId(cursor.getInt(tempIdIndex));
                }

                mediaItem.setLyricPath(cursor.getString(columnLrc));
                mediaItem.setLyricOffset(cursor.getInt(columnLrcOffset));
                mediaItem.setLyricPosition(cursor.getInt(columnLrcPos));
                mediaItem.setLyricMargin(cursor.getInt(columnLrcMargin));
                // The item joins the group of its play day; that group is created and appended to
                // groupedList the first time the day is seen.
                String groupName = cursor.getString(columnGroupDay);
                MediaGroup mediaGroup;
                if (groupDatas.containsKey(groupName)) {
                    mediaGroup = groupDatas.get(groupName);
                } else {
                    mediaGroup = new MediaGroup();
                    mediaGroup.setName(groupName);
                    groupDatas.put(groupName, mediaGroup);
                    groupedList.add(mediaGroup);
                }
                mediaGroup.addItem(mediaItem);
            } while (cursor.moveToNext());
        }
        return groupedList;
    }
}
