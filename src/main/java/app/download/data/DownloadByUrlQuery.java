/*
 * Looks up the single download row whose url equals the given string and maps its columns onto a
 * new DownloadFile, with CursorSingleQuery running the SQL and bound URL from getSql and getArgs.
 */
package app.download.data;

import android.database.Cursor;

import app.media.query.CursorSingleQuery;
import com.prisario.video.entity.DownloadFile;

public class DownloadByUrlQuery extends CursorSingleQuery {

    private String url;

    public DownloadByUrlQuery(String url) {
        this.url = url;
    }

    @Override
    protected String getSql() {
        return "select * from download where url = ?";
    }

    @Override
    protected String[] getArgs() {
        return new String[]{this.url};
    }

    @Override
    protected DownloadFile readItem(Cursor cursor) {
        final DownloadFile df = new DownloadFile();
        df.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        df.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        // The title lives in the download_url column and the byte counts in download_size and
        // total_size, the same columns InsertDownloadsTask writes, so an inserted file reads back
        // with the same fields.
        df.setTitle(cursor.getString(cursor.getColumnIndex("download_url")));
        df.setSavePath(cursor.getString(cursor.getColumnIndex("path")));
        df.setDownloadDate(cursor.getLong(cursor.getColumnIndex("download_date")));
        df.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
        df.setFileSize(cursor.getLong(cursor.getColumnIndex("download_size")));
        df.setTotalSize(cursor.getLong(cursor.getColumnIndex("total_size")));
        return df;
    }
}
