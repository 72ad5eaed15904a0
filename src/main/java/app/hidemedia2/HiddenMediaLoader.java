/*
 * Loads the rows of hide_media_tbl whose type column equals the type given at construction, and
 * turns each row into a MediaItem. getSql supplies the query text with that type written in, and
 * getArgs supplies no bind values. readList walks a cursor over the result and appends one item
 * per row to the list passed in.
 */
package app.hidemedia2;

import android.database.Cursor;

import app.media.query.CursorItemQuery;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

public class HiddenMediaLoader extends CursorItemQuery
{
    /**
     * Media type to match. It is fixed at construction and written into the SQL as a decimal
     * number.
     */
    private int type;
    
    public HiddenMediaLoader(int type)
    {
        this.type = type;
    }
    
    @Override
    protected String[] getArgs()
    {
        // No bind arguments; the statement from getSql() carries its one value inline.
        return null;
    }

    /** Full SQL query for the hidden media of this type. */
    @Override
    protected String getSql()
    {        
        // Concatenating an int yields only digits and an optional minus sign. For example, type 3
        // gives select * from hide_media_tbl where type = 3.
        return "select * from hide_media_tbl where type = " + type;
    }

    /** Appends one MediaItem per row of the cursor to the given list. */
    @Override
    protected List readList(Cursor c, List items)
    {
        // An empty cursor leaves the list untouched and returns it as is. Otherwise the cursor now
        // sits on the first row, which the do-while below relies on because it reads a row before
        // advancing.
        if (!c.moveToFirst()) return items;
        // Each index comes from the column string, not the local name: "duration" feeds
        // setDuration, "size" feeds setFileSize, and "play_time" feeds setLastPlayTime. Inside this
        // method, type is the column index and shadows the field.
        final int       
            _id             = c.getColumnIndex("_id"),
            mid             = c.getColumnIndex("o_id"),
            playCount       = c.getColumnIndex("duration"),
            size            = c.getColumnIndex("size"),
            title           = c.getColumnIndex("title"),
            path            = c.getColumnIndex("path"),
            playTime        = c.getColumnIndex("play_time"),
            dateAdded       = c.getColumnIndex("date"),
            type            = c.getColumnIndex("type"),
            position        = c.getColumnIndex("start_time"),
            width           = c.getColumnIndex("width"),
            height          = c.getColumnIndex("height"),
            mediafrom       = c.getColumnIndex("media_from"),
            isPrivate       = c.getColumnIndex("show"),
            playbackSpeed   = c.getColumnIndex("audio_sync_offset"),
            delay           = c.getColumnIndex("audio_track_index"),
            lastPlayed      = c.getColumnIndex("decode_type"),
            sourcePath      = c.getColumnIndex("source_path"),
            importTime      = c.getColumnIndex("album_id"),
            album           = c.getColumnIndex("album"),
            folder          = c.getColumnIndex("album_pic"),
            artist          = c.getColumnIndex("artist"),
            rotation        = c.getColumnIndex("year"),
            genre           = c.getColumnIndex("genres"),
            hasCover        = c.getColumnIndex("ringtone"),
            composer        = c.getColumnIndex("lrc"),
            sampleRate      = c.getColumnIndex("lrc_offset"),
            volume          = c.getColumnIndex("lrc_position"),
            channels        = c.getColumnIndex("lrc_margin"),
            trackNumber     = c.getColumnIndex("track");

        // The column indexes found above are reused for every row. The loop stops once moveToNext
        // reports no further row.
        do
        {
            final MediaItem item = new MediaItem();
            item.setId(c.getInt(_id));
            item.setMediaStoreId(c.getInt(mid));
            // This reads the row's own type column through the local index, not the field. Because
            // of the query filter, the stored value equals the field for every row.
            item.setMediaType(c.getInt(type));
            item.setDuration(c.getInt(playCount));
            item.setFileSize(c.getLong(size));
            item.setTitle(c.getString(title));
            item.setPath(c.getString(path));
            item.setDateModified(c.getLong(dateAdded));
            item.setLastPlayTime(c.getLong(playTime));
            item.setWidth(c.getInt(width));
            item.setHeight(c.getInt(height));
            item.setAudioSyncOffset(c.getFloat(playbackSpeed));
            item.setAudioTrackIndex(c.getInt(delay));
            item.setDecodeType(c.getLong(lastPlayed));
            item.setShowState(c.getInt(isPrivate));
            item.setPosition(c.getInt(position));
            item.setState(c.getInt(mediafrom));
            item.setAlbumId(c.getLong(importTime));
            item.setAlbum(c.getString(album));
            item.setFolder(c.getString(folder));
            item.setArtist(c.getString(artist));
            item.setYear(c.getInt(rotation));
            // The ringtone column is read as an int, and any nonzero value becomes true.
            item.setRingtone(c.getInt(hasCover) != 0);
            item.setGenre(c.getString(genre));
            item.setLyricPath(c.getString(composer));
            item.setLyricOffset(c.getInt(sampleRate));
            item.setLyricPosition(c.getInt(volume));
            item.setLyricMargin(c.getInt(channels));
            item.setTrackNumber(c.getInt(trackNumber));
            // Every loaded item starts selected and unchecked, whatever the row holds.
            item.setSelected(true);
            item.setChecked(false);
            item.setSourceData(c.getString(sourcePath));
            
            // Items are appended, so any entries the caller's list already held stay in front of
            // the new ones.
            items.add(item);
        }
        while (c.moveToNext());

        return items;
    }

}
