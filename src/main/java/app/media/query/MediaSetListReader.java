/*
 * Abstract reader that maps each result row to a MediaSet. Subclasses supply the SQL and
 * fillExtra, and readList fills the shared fields first, then calls fillExtra for each row.
 */
package app.media.query;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

public abstract class MediaSetListReader extends CursorItemQuery {
    protected int parentId;
    protected int setType;

    public MediaSetListReader(int type, int id) {
        // The type argument is stored in parentId and the id argument in setType; readList later
        // passes them to setType and setId respectively.
        this.parentId = type;
        this.setType = id;
    }

    @Override
    protected String[] getArgs() {
        return null;
    }

    @Override
    public List readList(Cursor c, List list) {
        // Columns are read by position, so subclass SQL must select the name, count, album id and
        // album net path as columns 0 to 3. fillExtra runs after these setters, so it can
        // overwrite any of them.
        if (c.moveToFirst()) {
            do {
                MediaSet mediaSet = new MediaSet();
                mediaSet.setType(parentId);
                mediaSet.setName(c.getString(0));
                mediaSet.setMusicCount(c.getInt(1));
                mediaSet.setAlbumId(c.getLong(2));
                mediaSet.setAlbumNetPath(c.getString(3));
                mediaSet.setId(setType);
                fillExtra(c, mediaSet);
                list.add(mediaSet);
            } while (c.moveToNext());
        }
        return list;
    }

    protected abstract void fillExtra(Cursor c, MediaSet mediaSet);
}
