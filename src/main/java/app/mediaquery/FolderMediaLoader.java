/*
 * Queries a summary for one folder: a single grouped row with the folder path, file count, a path,
 * the latest date and the total size. It then fills in the set's date and a display description.
 */
package app.mediaquery;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaSet;

import app.media.query.MediaSetListReader;
import app.media.util2.MediaHelper;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.FileUtil;

public class FolderMediaLoader extends MediaSetListReader {
    private String folderPath;

    public FolderMediaLoader(int priority, String folderPath) {
        super(1, priority);
        this.folderPath = folderPath;
    }

    /**
     * Nothing is bound: the folder path and size threshold are concatenated into the SQL instead,
     * so getArgs returns null.
     */
    @Override
    protected String[] getArgs() {
        return null;
    }

    @Override
    protected String getSql() {
        // 转义单引号, 避免路径中的引号破坏 SQL
        return "select folder_path, count(folder_path), 0 as album_id, path, max(date),sum(size) from mediatbl " +
                " where type = 1 and show = 1 and size > " + MediaHelper.getMaxFileSize() + " and folder_path = '" + String.valueOf(folderPath).replace("'", "''") + "' group by folder_path";
    }

    @Override
    protected void fillExtra(Cursor cursor, MediaSet mediaSet) {
        // Column 4 is max(date) in the select list.
        mediaSet.setDate(cursor.getLong(4));
        // Internal storage shows the storage name resource; anything else shows the display name
        // derived from the set's name.
        mediaSet.setDescription(mediaSet.isInternalStorage() ? AppHolder.getInstance().getContext().getString(R.string.storage_name) : FileUtil.getDisplayName(mediaSet.getName()));
    }
}
