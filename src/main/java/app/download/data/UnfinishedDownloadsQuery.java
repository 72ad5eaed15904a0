/*
 * Loads download rows whose state is 2 or lower into a list of DownloadFile objects, ordered by
 * state from highest to lowest, using the same column mapping as the other download queries.
 */
package app.download.data;

import android.database.Cursor;

import app.media.query.CursorItemQuery;
import com.prisario.video.entity.DownloadFile;

import java.util.ArrayList;
import java.util.List;

public class UnfinishedDownloadsQuery extends CursorItemQuery {

    @Override
    protected String getSql() {
        // Rows with equal states have no secondary sort key, so their relative order is whatever
        // SQLite returns.
        return "select * from download where download_state <= ?  order by download_state desc";
    }

    @Override
    protected String[] getArgs() {
        return new String[]{String.valueOf(2)};
    }

    @Override
    protected List readList(Cursor cursor, List list) {
        List<DownloadFile> files = new ArrayList<>();
        // If the cursor has no rows, the new empty list comes back unchanged.
        if(cursor.moveToFirst()) {
            int id = cursor.getColumnIndex("_id");
            int url = cursor.getColumnIndex("url");
            int title = cursor.getColumnIndex("download_url");
            int save = cursor.getColumnIndex("path");
            int date = cursor.getColumnIndex("download_date");
            int state = cursor.getColumnIndex("download_state");
            int total = cursor.getColumnIndex("download_size");
            // total_size fills totalSize and download_size fills fileSize, as InsertDownloadsTask
            // writes them.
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
                files.add(df);
            } while (cursor.moveToNext());
        }
        return files;
    }
}
