/*
 * Writes each DownloadFile in the list as a download row, replacing a conflicting row, and asks
 * for a transaction only when there is more than one file.
 */
package app.download.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;
import util.ListUtil;
import com.prisario.video.entity.DownloadFile;

import java.util.List;

public class InsertDownloadsTask implements DbOperation {

    private List files;

    public InsertDownloadsTask(List files) {
        this.files = files;
    }

    @Override
    public boolean needsTransaction() {
        return ListUtil.size(files) > 1;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        DownloadFile download = null;
        for (int i = 0, j = files.size(); i < j; i++) {
            download = (DownloadFile) files.get(i);
            values.put("url", download.getUrl());
            values.put("path", download.getSavePath());
            // The title is stored in the download_url column, which is where the read queries
            // fetch it back from.
            values.put("download_url", download.getTitle());
            values.put("download_date", download.getDownloadDate());
            values.put("download_state", download.getDownloadState());
            values.put("download_size", download.getFileSize());
            values.put("total_size", download.getTotalSize());
            // With CONFLICT_REPLACE, a row that clashes on a unique constraint is deleted and this
            // one inserted, so writing the same file again does not fail.
            db.insertWithOnConflict("download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
        }
        return true;
    }
}
