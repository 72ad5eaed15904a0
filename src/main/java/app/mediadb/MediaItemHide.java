package app.mediadb;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import app.database.DbOperation;

public class MediaItemHide implements DbOperation {
    private List items;

    @Override
    public boolean needsTransaction() {
        return true;
    }

    public MediaItemHide(List items) {
        this.items = items;
    }

    @Override
    public Void execute(SQLiteDatabase db) {
        for (MediaItem mediaItem : (List<MediaItem>) this.items) {
            // show is set from each item's getShowState and stamped with the current time. The item
            // is also removed from every playlist.
            db.execSQL("UPDATE mediatbl SET show = " + mediaItem.getShowState() + ", state_time = " + System.currentTimeMillis() + " WHERE _id = " + mediaItem.getId());
            db.execSQL("DELETE FROM playlist_map WHERE m_id = " + mediaItem.getId());
        }
        return null;
    }
}
