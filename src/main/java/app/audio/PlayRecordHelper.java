/*
 * Records playback history. Each start and each recent play updates the item's row in the media
 * table on a background executor, then posts a list-changed event on the main-thread bus. The
 * instance keeps the last recorded item in lastItem. onPlayProgress counts one play for that item
 * once progress passes three quarters of its duration, then clears it, so one listen is counted at
 * most once until a record method sets it again. Items for which isSelected holds take a separate
 * route: recordRecentPlay ignores them, while recordStartTime also stores their position in a JSON
 * list kept in a hidden file. Database writes go through MediaDatabase.runTask as small operations
 * that skip transactions.
 */
package app.audio;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.database.DbOperation;
import app.database.MediaDatabase;
import app.database.MediaItemDb;
import event.MusicListChangedEvent;
import app.hide.MediaHideManager;
import executor.BackgroundExecutor;
import util.DebugConfig;
import util.FileUtil;
import util.IoUtils;
import com.prisario.mediaplayer.entity.MediaItem;
import java.io.File;
import mainthread.MainThreadBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlayRecordHelper {

    /**
     * Set by recordRecentPlay and recordStartTime on the calling thread, and cleared by
     * onPlayProgress once the play is counted. It is per instance, not shared between helpers.
     */
    private MediaItem lastItem;

    public static void saveRememberTime(MediaItem currentItem) {
        // Read video data from hide file
        File file = new File(MediaHideManager.HIDE_FILE_DIR, ".hide_video");
        // The file holds a JSON array of objects keyed by "path". Unreadable or malformed content
        // lands in the catch block and is only logged.
        String json = IoUtils.readText(file);
        try {
            JSONArray array = new JSONArray(json);
            JSONObject object = null;
            int index = -1;
            // Find current video record
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String path = jsonObject.optString("path", "unknown");
                // An entry without a path reads as "unknown", so it matches only an item whose
                // path is that string.
                if (TextUtils.equals(path, currentItem.getPath2())) {
                    object = array.getJSONObject(i);
                    index = i;
                    object.put("rememberTime", currentItem.getPosition());
                    break;
                }
            }
            // Only the first matching entry is changed. The file is rewritten in full only when a
            // match was found and is left untouched otherwise.
            if (object != null) {
                array.put(index, object);
                // Save updated video data to hide file
                File file2 = new File(MediaHideManager.HIDE_FILE_DIR, ".hide_video");
                FileUtil.createFile(file2.getAbsolutePath(), true);
                // The false argument to writeText replaces the whole file content with the updated
                // array rather than appending to it.
                IoUtils.writeText(array.toString(), file2, false);
            }
        } catch (Exception e) {
            DebugConfig.logError("MediaSafe", e);
        }
    }

    /**
     * Counts a play once progress reaches 3/4 of getDuration. Example: 200000 gives a threshold
     * of 150000. The multiply runs before the divide, so int overflow starts above about 715
     * million.
     */
    public void onPlayProgress(int progress) {
        // Network items are skipped, as is any state where no record method has set lastItem since
        // the last count.
        if (lastItem == null || !lastItem.isValid() || lastItem.isNetwork()) {
            return;
        }
        if (progress < lastItem.getDuration() * 3 / 4) {
            return;
        }
        MediaItem item = lastItem;
        // Cleared before the count is queued, so later progress callbacks for the same play do not
        // count it again.
        lastItem = null;
        // Items without a positive database id are dropped without being counted.
        if (item.getId() > 0) {
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    MediaDatabase.runTask(new PlayCountTask(item.getId()));
                    MainThreadBus.getInstance().post(MusicListChangedEvent.create(-1, -11));
                }
            });
        }
    }

    public void recordRecentPlay(final MediaItem item) {
        // Selected items are excluded here, and lastItem is not updated for them either, because
        // the method returns first.
        if (item == null || !item.isValid() || item.isSelected()) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (DebugConfig.DEBUG) {
                    Log.e("MostPlayHelper", "updateRecentPlay:" + item.getTitle2() + " " + item.getLastPlayTime());
                }
                MediaDatabase.runTask(new PlayTimeTask(item));
                MainThreadBus.getInstance().post(MusicListChangedEvent.create(item.getMediaType(), -2));
            }
        });
        // Assigned after the write is queued, so onPlayProgress may count this item while the
        // background write is still pending.
        this.lastItem = item;
    }

    public void recordStartTime(final MediaItem item, int playTime) {
        if (item == null || !item.isValid()) {
            return;
        }
        // A position less than one second short of getDuration snaps to the end. Example: 180000
        // with playTime 179400 gives a difference of 600, so position becomes 180000. A position
        // at or past the end gives 0 and stays unchanged.
        int difference = Math.max(0, item.getDuration() - playTime);
        if (difference > 0 && difference < 1000) {
            playTime = item.getDuration();
        }
        // The position is written into the item before the task runs, and both StartTimeTask and
        // saveRememberTime read it from there.
        item.setPosition(playTime);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                MediaDatabase.runTask(new StartTimeTask(item));
                // Selected items also get their position saved to the hidden file and are passed
                // to MediaItemDb.hideItem after the table update.
                if (item.isSelected()) {
                    saveRememberTime(item);
                    MediaItemDb.hideItem(item);
                }
                MainThreadBus.getInstance().post(MusicListChangedEvent.create(item.getMediaType(), -2));
            }
        });
        this.lastItem = item;
    }

    private static class StartTimeTask implements DbOperation {

        private MediaItem item;

        private StartTimeTask(MediaItem item) {
            this.item = item;
        }

        @Override // app.database.DbOperation
        public boolean needsTransaction() {
            return false;
        }

        @Override // app.database.DbOperation
        public Boolean execute(SQLiteDatabase sQLiteDatabase) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("start_time", Integer.valueOf(this.item.getPosition()));
            // A zero or negative duration leaves the stored duration as it is rather than
            // overwriting it.
            if (this.item.getDuration() > 0) {
                contentValues.put("duration", Integer.valueOf(this.item.getDuration()));
            }
            sQLiteDatabase.update("mediatbl", contentValues, "_id = ?", new String[]{String.valueOf(this.item.getId())});
            return Boolean.TRUE;
        }
    }

    private static class PlayTimeTask implements DbOperation {

        private MediaItem item;

        public PlayTimeTask(MediaItem item) {
            this.item = item;
        }

        @Override // app.database.DbOperation
        public boolean needsTransaction() {
            return false;
        }

        @Override // app.database.DbOperation
        public Boolean execute(SQLiteDatabase sQLiteDatabase) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("play_time", Long.valueOf(this.item.getLastPlayTime()));
            if (this.item.getDuration() > 0) {
                contentValues.put("duration", Integer.valueOf(this.item.getDuration()));
            }
            // Width and height follow the same rule: only positive values are written, so rows
            // keep their stored dimensions otherwise.
            if (this.item.getWidth() > 0) {
                contentValues.put("width", Integer.valueOf(this.item.getWidth()));
            }
            if (this.item.getHeight() > 0) {
                contentValues.put("height", Integer.valueOf(this.item.getHeight()));
            }
            // For a network item whose title differs from the path's file name without extension,
            // the title is reset to that file name.
            if (this.item.isNetwork() && !this.item.getTitle2().equals(FileUtil.getNameWithoutExtension(this.item.getPath2()))) {
                contentValues.put("title", FileUtil.getNameWithoutExtension(this.item.getPath2()));
            }
            sQLiteDatabase.update("mediatbl", contentValues, "_id = ?", new String[]{String.valueOf(this.item.getId())});
            return Boolean.TRUE;
        }
    }

    private static class PlayCountTask implements DbOperation {

        private int mediaId;

        public PlayCountTask(int id) {
            this.mediaId = id;
        }

        @Override // app.database.DbOperation
        public boolean needsTransaction() {
            return false;
        }

        @Override // app.database.DbOperation
        public Boolean execute(SQLiteDatabase sQLiteDatabase) {
            // Increments inside SQL, so the count is read and written in one statement.
            sQLiteDatabase.execSQL("update mediatbl set count = count + 1 where _id = " + this.mediaId);
            return Boolean.TRUE;
        }
    }
}
