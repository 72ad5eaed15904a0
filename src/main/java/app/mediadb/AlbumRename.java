package app.mediadb;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaSet;

import app.database.DbOperation;

public class AlbumRename implements DbOperation {
    private int mode;
    private String newName;
    private MediaSet set;

    @Override
    public boolean needsTransaction() {
        return true;
    }

    public AlbumRename(int i, MediaSet mediaSet, String str) {
        this.mode = i;
        this.set = mediaSet;
        this.newName = str;
    }

    @Override
    public Boolean execute3(SQLiteDatabase sQLiteDatabase) {
        // Positive ids other than 1 rename a playlist. Id 1 returns FALSE.
        int id = this.set.getId();
        if (id > 0) {
            if (id != 1) {
                sQLiteDatabase.execSQL("update playlist set name = ? where _id = ? ", new String[]{this.newName, String.valueOf(id)});
                // In mode 0 the playlist's picture row is renamed too.
                if (this.mode == 0) {
                    sQLiteDatabase.execSQL("update album_picture set s_name = ? where s_id = ?", new String[]{this.newName, String.valueOf(id)});
                }
                return Boolean.valueOf(true);
            }
        } else if (this.mode == 0) {
            String str = null;
            if (id == -5) {
                str = "update mediatbl set album = ? where album = ?";
            } else if (id == -4) {
                str = "update mediatbl set artist = ? where artist = ?";
            } else if (id == -8) {
                str = "update mediatbl set genres = ? where genres = ?";
            }
            if (str != null) {
                sQLiteDatabase.execSQL(str, new String[]{this.newName, this.set.getName()});
                // The picture row is keyed by the old name, so it is renamed along with the media
                // rows.
                sQLiteDatabase.execSQL("update album_picture set s_name = ? where s_id = ? and s_name = ?", new String[]{this.newName, String.valueOf(id), this.set.getName()});
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
}
