/*
 * Adds folder names to hide_folder, or removes them, in a transaction. Hiding takes only sets with
 * id -6 and unhiding only id -17; all others are skipped. INSERT OR IGNORE skips an insert that
 * would break a table constraint instead of failing the transaction.
 */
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

    public HideFolderUpdate(List mediaSets, boolean hide) {
        this.mediaSets = mediaSets;
        this.hide = hide;
    }

    @Override
    public Void execute(SQLiteDatabase db) {
        for (MediaSet mediaSet : (List<MediaSet>) this.mediaSets) {
            boolean skip = false;
            if (this.hide && mediaSet.getId() != -6) {
                skip = true;
            } else if (!this.hide && mediaSet.getId() != -17) {
                skip = true;
            }
            if (!skip) {
                String[] args = new String[]{mediaSet.getName()};
                if (this.hide) {
                    db.execSQL("INSERT OR IGNORE INTO hide_folder (folder_path) values (?)", args);
                } else {
                    db.execSQL("DELETE FROM hide_folder WHERE folder_path = ?", args);
                }
            }
        }
        return null;
    }
}
