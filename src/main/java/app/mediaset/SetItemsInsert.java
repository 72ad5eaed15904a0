package app.mediaset;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

import app.database.DbOperation;

/**
 * Adds the items to each of the playlists; true when at least one item was new to one of them.
 */
public class SetItemsInsert implements DbOperation<Boolean> {
    private final List items;
    private final List sets;

    public SetItemsInsert(List items, List sets) {
        this.items = items;
        this.sets = sets;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        int count = 0;
        for (MediaSet set : (List<MediaSet>) sets) {
            count += new PlaylistItemsInsert(set.getId(), items).execute(db);
        }
        return count > 0;
    }
}
