/*
 * Loads every bookmark row whose m_id equals the given media id and appends one VideoBookmark per
 * row to the list the caller passes in.
 */
package app.media.query;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.VideoBookmark;

import java.util.List;

public class BookmarkListQuery extends CursorItemQuery {
    private int mediaId;

    public BookmarkListQuery(int mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    protected String getSql() {
        // The id is an int concatenated straight into the SQL, so there are no placeholders and
        // getArgs returns null.
        return "select * from bookmark where m_id = " + mediaId;
    }

    @Override
    protected String[] getArgs() {
        return null;
    }

    @Override
    protected List readList(Cursor c, List list) {
        // Column indexes are looked up once before the loop. When there are no rows, the list
        // comes back unchanged.
        if (c.moveToFirst()) {
            int index = c.getColumnIndex("_id");
            int mId = c.getColumnIndex("m_id");
            int name = c.getColumnIndex("name");
            int position = c.getColumnIndex("position");
            int bookTime = c.getColumnIndex("book_time");
            do {
                VideoBookmark videoBookmark = new VideoBookmark();
                videoBookmark.setBookmarkId(c.getInt(index));
                videoBookmark.setMediaId(c.getInt(mId));
                videoBookmark.setName(c.getString(name));
                videoBookmark.setPosition(c.getInt(position));
                // book_time is read as a long, while position is read as an int.
                videoBookmark.setTime(c.getLong(bookTime));
                list.add(videoBookmark);
            } while (c.moveToNext());
        }
        return list;
    }
}
