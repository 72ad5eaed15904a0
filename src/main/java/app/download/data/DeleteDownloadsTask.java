/*
 * Deletes the download row for each DownloadFile's URL, asking for a transaction only when the
 * list holds more than one file.
 */
package app.download.data;

import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;
import util.ListUtil;
import com.prisario.video.entity.DownloadFile;

import java.util.Iterator;
import java.util.List;

public class DeleteDownloadsTask implements DbOperation {

    private List files;

    public DeleteDownloadsTask(List files) {
        this.files = files;
    }

    @Override
    public boolean needsTransaction() {
        return ListUtil.size(files) > 1;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        Iterator iterator = files.iterator();
        // Each element must be a DownloadFile; a repeated URL simply deletes nothing the second
        // time, and an empty list still returns true.
        while (iterator.hasNext()) {
            db.delete(
                    "download",
                    "url = ?",
                    new String[]{((DownloadFile) iterator.next()).getUrl()}
            );
        }
        return true;
    }
}
