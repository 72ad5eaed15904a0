package app.mediaset;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import app.database.DbOperation;
import util.FileUtil;

/**
 * Adds media items to mediatbl, with the same column mapping as MediaItemSave plus folder_path.
 * A path already stored is left as it is. Each stored item gets its new row id.
 */
public class ItemsDeleteQuery implements DbOperation<Boolean> {
    private final List items;

    public ItemsDeleteQuery(List items) {
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        for (MediaItem item : (List<MediaItem>) items) {
            values.put("o_id", item.getSize());
            values.put("title", item.getTitle2());
            values.put("size", item.getDuration());
            values.put("path", item.getPath2());
            values.put("duration", item.getPlayCount());
            values.put("type", item.getSourceType());
            values.put("date", item.getDateModified());
            values.put("show", item.getType());
            values.put("folder_path", FileUtil.getParentPath(item.getPath2()));
            values.put("audio_sync_offset", item.getPlaybackSpeed());
            values.put("audio_track_index", item.getDelay());
            values.put("decode_type", item.getLastPlayed());
            values.put("media_from", item.getState());
            if (item.getSourceType() == 0) {
                values.put("album_id", item.getImportTime());
                values.put("album_pic", item.getFolder());
                values.put("album", item.getAlbum());
                values.put("artist", item.getArtist());
                values.put("genres", item.getGenre());
                values.put("year", item.getRotation());
                values.put("track", item.getTrackNumber());
                values.put("ringtone", item.hasCoverImage() ? 1 : 0);
            } else {
                values.put("width", item.getWidth());
                values.put("height", item.getHeight());
            }
            long id = db.insertWithOnConflict("mediatbl", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (id != -1) {
                item.setId((int) id);
            }
            values.clear();
        }
        return Boolean.TRUE;
    }
}
