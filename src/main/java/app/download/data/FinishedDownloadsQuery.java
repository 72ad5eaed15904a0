/*
 * Loads every download row whose state is anything but 3, newest download_date first, and maps
 * each row to a DownloadFile in a list that CursorItemQuery hands back to the caller.
 */
package app.download.data;

import android.database.Cursor;

import app.media.query.CursorItemQuery;
import com.prisario.video.entity.DownloadFile;

import java.util.ArrayList;
import java.util.List;

public class FinishedDownloadsQuery extends CursorItemQuery {

    @Override
    protected String getSql() {
        // Matches every row except state 3, newest download_date first. The 3 is bound through
        // getArgs, not written into the SQL.
        return "select * from download  where download_state != ? order by download_date desc";
    }

    @Override
    protected String[] getArgs() {
        return new String[]{String.valueOf(3)};
    }

    @Override
    protected List readList(Cursor cursor, List list) {
        List<DownloadFile> downloads = new ArrayList<>();
        // moveToFirst is false on an empty result, so the method then returns the new empty list
        // rather than null.
        if (cursor.moveToFirst()) {
            // Column indexes are resolved once per query, not per row, since every row of the
            // cursor shares them.
            int id = cursor.getColumnIndex("_id");
            int url = cursor.getColumnIndex("url");
            int title = cursor.getColumnIndex("download_url");
            int save = cursor.getColumnIndex("path");
            int date = cursor.getColumnIndex("download_date");
            int state = cursor.getColumnIndex("download_state");
            // download_size goes to fileSize and total_size to totalSize, unlike what the variable
            // names suggest but the same pairing InsertDownloadsTask uses.
            int total = cursor.getColumnIndex("download_size");
            int complete = cursor.getColumnIndex("total_size");
            do {
                DownloadFile df = new DownloadFile();
                df.setId(cursor.getInt(id));
                df.setUrl(cursor.getString(url));
                df.setTitle(cursor.getString(title));
                df.setSavePath(cursor.getString(save));
                df.setDownloadDate(cursor.getLong(date));
                df.setDownloadState(cursor.getInt(state));
                df.setFileSize(cursor.getLong(total));
                df.setTotalSize(cursor.getLong(complete));
                downloads.add(df);
            } while (cursor.moveToNext());
        }
        return downloads;
    }
}
