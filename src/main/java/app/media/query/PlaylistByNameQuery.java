/*
 * Looks up a playlist by exact name and maps the row's _id and name into a new MediaSet. The
 * columns are found by name because the query selects every column.
 */
package app.media.query;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaSet;

public class PlaylistByNameQuery extends CursorSingleQuery {
    private String name;

    public PlaylistByNameQuery(String name) {
        this.name = name;
    }

    @Override
    public String[] getArgs() {
        return new String[]{name};
    }

    @Override
    public String getSql() {
        return "select * from playlist where name = ? ";
    }

    @Override
    public MediaSet readItem(Cursor cursor) {
        MediaSet mediaSet = new MediaSet();
        mediaSet.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        mediaSet.setName(cursor.getString(cursor.getColumnIndex("name")));
        return mediaSet;
    }
}
