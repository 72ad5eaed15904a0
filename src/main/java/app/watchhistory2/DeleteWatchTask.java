/*
 * Deletes watch-history rows from watchtb, issuing one delete per item and matching rows by URL.
 */
package app.watchhistory2;

import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.video.entity.WatchItem;

import java.util.Iterator;
import java.util.List;

import util.ListUtil;

public class DeleteWatchTask implements DbOperation {
    private List items;
    public DeleteWatchTask(List items) { this.items = items; }

    @Override
    public boolean needsTransaction() {
        // A transaction is requested only when more than one item is to be deleted.
        return ListUtil.size(this.items) > 1;
    }

    @Override
    public Boolean execute(SQLiteDatabase database) {
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            database.delete("watchtb", "url = ?", new String[]{((WatchItem) iterator.next()).getUrl()});
        }
        // Reports success even when a URL matched no row.
        return Boolean.valueOf(true);
    }
}
