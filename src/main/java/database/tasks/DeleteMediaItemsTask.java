/*
 * Removes media items inside one transaction by either deleting their mediatbl rows or setting
 * show = 4 with a timestamp. In both cases their playlist_map and bookmark rows are cleared.
 * deleteRecords forces deletion for every item; otherwise only items whose path
 * DownloadDirs.contains accepts are deleted.
 */
package database.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;
import app.media.util2.DownloadDirs;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

public class DeleteMediaItemsTask implements DbOperation {
    private List<MediaItem> items;
    private boolean deleteRecords;

    public DeleteMediaItemsTask(List<MediaItem> items, boolean deleteRecords) {
        this.items = items;
        this.deleteRecords = deleteRecords;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        StringBuilder sql;
        for (MediaItem item : items) {
            // The delete matches both _id and path, so a row whose stored path differs from
            // getPath2 stays.
            if (deleteRecords || DownloadDirs.contains(item.getPath2())) {
                db.execSQL("DELETE FROM mediatbl WHERE _id = ? and path = ? ", new String[]{
                        String.valueOf(item.getId()),
                        item.getPath2()});
            } else {
                // Items in state 1 also get media_from set to 0: id 7 in state 1 yields UPDATE
                // mediatbl SET show = 4, state_time = <now>, media_from = 0 WHERE _id = 7.
                if (item.getState() == 1) {
                    sql = new StringBuilder();
                    sql.append("UPDATE mediatbl SET show = 4, state_time = ");
                    sql.append(System.currentTimeMillis());
                    sql.append(", media_from = ");
                    sql.append(0);
                } else {
                    sql = new StringBuilder();
                    sql.append("UPDATE mediatbl SET show = 4, state_time = ");
                    sql.append(System.currentTimeMillis());
                }
                sql.append(" WHERE _id = ").append(item.getId());
                db.execSQL(sql.toString());
            }
            db.execSQL("DELETE FROM playlist_map WHERE m_id = " + item.getId());
            db.execSQL("DELETE FROM bookmark WHERE m_id = " + item.getId());
        }
        return Boolean.TRUE;
    }
}
