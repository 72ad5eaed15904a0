package app.mediadb;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

import app.database.DbOperation;

public class HideFolderUpdate implements DbOperation {
    private boolean hide;
    List mediaSets;

    @Override
    public boolean needsTransaction() {
        return true;
    }

    public HideFolderUpdate(List list, boolean z) {
        this.mediaSets = list;
        this.hide = z;
    }

    @Override
    public Void execute3(SQLiteDatabase sQLiteDatabase) {
        // When hiding, only sets with id -6 are written. When un-hiding, only -17. All other sets
        // are skipped.
        for (MediaSet mediaSet : (List<MediaSet>) this.mediaSets) {
            boolean z = false;
            if (this.hide && mediaSet.getId() != -6) {
                z = true;
            } else if (!this.hide && mediaSet.getId() != -17) {
                z = true;
            }
            if (!z) {
                // The set's name is used as the folder path.
                String[] strArr = new String[]{mediaSet.getName()};
                if (this.hide) {
                    // OR IGNORE makes a repeat hide a no-op instead of an error.
                    sQLiteDatabase.execSQL("INSERT OR IGNORE INTO hide_folder (folder_path) values (?)", strArr);
                } else {
                    sQLiteDatabase.execSQL("DELETE FROM hide_folder WHERE folder_path = ?", strArr);
                }
            }
        }
        return null;
    }
}
