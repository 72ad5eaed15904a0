package app.download.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;
import com.prisario.video.entity.DownloadFile;

public class UpdateDownloadStateTask implements DbOperation {

    private DownloadFile file;
    /**
     * The state when the update was asked for: a list row that shares the file may still set an
     * older state on it from the main thread before the write runs.
     */
    private final int state;

    public UpdateDownloadStateTask(DownloadFile file) {
        this.file = file;
        this.state = file.getDownloadState();
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        final ContentValues values = new ContentValues();
        values.put("download_state", this.state);
        // Sizes are written only when both are positive, so a zero or negative value never
        // overwrites the stored ones. The state is always written.
        if(this.file.getFileSize() > 0 && this.file.getTotalSize() > 0) {
            values.put("download_size", this.file.getFileSize());
            values.put("total_size", this.file.getTotalSize());
            // Rows are matched by url. Returns true even if no row matched.
            db.updateWithOnConflict("download", values, "url"
                    + " = ?", new String[]{this.file.getUrl()}, SQLiteDatabase.CONFLICT_FAIL);
        } else {
            db.updateWithOnConflict("download", values, "url"
                    + " = ?", new String[]{this.file.getUrl()}, SQLiteDatabase.CONFLICT_FAIL);
        }
        return true;
    }
}
