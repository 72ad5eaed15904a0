/*
 * Deletes each given playlist and its playlist_map entries in one transaction, then calls
 * MusicPreferences.syncSortPreference with that id.
 */
package database.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;
import app.media.util2.MusicPreferences;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

public class DeletePlaylistsTask implements DbOperation {
    private List<MediaSet> playlists;

    public DeletePlaylistsTask(List<MediaSet> playlists) {
        this.playlists = playlists;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        // One argument array is reused for both deletes of each playlist.
        String[] arg = new String[1];
        for (MediaSet set : playlists) {
            int id = set.getId();
            // Ids of zero or less and id 1 are skipped, so those sets keep their rows and
            // preferences.
            if (id <= 0 || id == 1) {
                continue;
            }
            arg[0] = String.valueOf(id);
            db.delete("playlist", "_id = ?", arg);
            db.delete("playlist_map", "p_id = ?", arg);
            MusicPreferences.getInstance().syncSortPreference(id);
        }
        return Boolean.TRUE;
    }
}
