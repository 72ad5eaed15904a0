/*
 * Looks up the stored album picture path for a media set by matching album_picture rows on both
 * the set's id and its name, and reads the s_pic column as a string.
 */
package app.media.query;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaSet;

public class AlbumPicPathQuery extends CursorSingleQuery {
    private MediaSet mediaSet;

    public AlbumPicPathQuery(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    @Override
    protected String getSql() {
        return "select s_pic from album_picture where s_id = ? and s_name = ?";
    }

    @Override
    protected String[] getArgs() {
        return new String[]{String.valueOf(mediaSet.getId()), mediaSet.getName()};
    }

    @Override
    protected String readItem(Cursor cursor) {
        return cursor.getString(0);
    }
}
