/*
 * Playlists are read from the playlist and playlist_map tables joined with mediatbl, so a backup
 * stores media paths, not database ids, and a restore looks each path up again. backup reads
 * everything in one database call, turns it into a JSON array of name and items objects, and
 * writes one file. getBackupFiles lists those files, and restore parses one of them and replays it
 * in a single database operation. busy is raised for the length of a backup or restore so callers
 * can poll it.
 */
package backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.database.DbManager;
import app.database.DbOperation;
import util.CursorUtils;
import util.IoUtils;

/**
 * Backs the playlists up to JSON files in the app's own storage and restores them. A backup holds
 * every playlist's name and the paths of its media, in list order. A restore adds each backed-up
 * path that is still in the library to the playlist of the same name, creating missing
 * playlists; items already there are kept.
 */
public abstract class BackupManager {
    private static final String DIR_NAME = "playlist_backup";
    private static final String SUFFIX = ".json";

    /**
     * Volatile so a thread polling isBusy sees the flag that another thread sets and clears.
     */
    private static volatile boolean busy;

    public static boolean isBusy() {
        return busy;
    }

    private static File getBackupDir(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable; the internal
        // files dir is used then.
        File dir = context.getExternalFilesDir(DIR_NAME);
        return dir != null ? dir : new File(context.getFilesDir(), DIR_NAME);
    }

    /**
     * Writes a new backup file named after the current time. False when nothing could be read or
     * the file could not be written.
     */
    public static boolean backup(Context context) {
        busy = true;
        OutputStream out = null;
        try {
            JSONArray playlists = (JSONArray) DbManager.getInstance().runInTransaction(new DbOperation<JSONArray>() {
                @Override
                public boolean needsTransaction() {
                    // Only reads, so it answers false to needsTransaction.
                    return false;
                }

                @Override
                public JSONArray execute(SQLiteDatabase db) {
                    return readPlaylists(db);
                }
            }).getValue();
            // readPlaylists gives null when a JSON value could not be built.
            if (playlists == null) {
                return false;
            }
            File dir = getBackupDir(context);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // Named by the current time in milliseconds, so each backup gets its own file unless
            // two are made in the same millisecond.
            out = new FileOutputStream(new File(dir, "playlist_" + System.currentTimeMillis() + SUFFIX));
            out.write(playlists.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.close(out);
            // Cleared in finally, so an exception of any kind leaves no stale busy flag.
            busy = false;
        }
    }

    private static JSONArray readPlaylists(SQLiteDatabase db) {
        JSONArray playlists = new JSONArray();
        Cursor listCursor = null;
        try {
            // Playlists are listed in id order.
            listCursor = db.rawQuery("select _id, name from playlist order by _id", null);
            while (listCursor.moveToNext()) {
                JSONArray paths = new JSONArray();
                Cursor itemCursor = null;
                try {
                    // The paths of this playlist's entries, in sort order, so a restore can
                    // rebuild the same order; entries whose media row is gone drop out of the
                    // inner join.
                    itemCursor = db.rawQuery("select m.path from playlist_map map join mediatbl m on m._id = map.m_id"
                            + " where map.p_id = ? order by map.sort asc", new String[]{String.valueOf(listCursor.getInt(0))});
                    while (itemCursor.moveToNext()) {
                        paths.put(itemCursor.getString(0));
                    }
                } finally {
                    CursorUtils.close(itemCursor);
                }
                JSONObject playlist = new JSONObject();
                playlist.put("name", listCursor.getString(1));
                playlist.put("items", paths);
                playlists.put(playlist);
            }
        } catch (JSONException e) {
            // One failed put abandons the whole backup instead of writing part of it.
            return null;
        } finally {
            CursorUtils.close(listCursor);
        }
        return playlists;
    }

    /**
     * The backup files, newest first.
     */
    public static List<File> getBackupFiles(Context context) {
        File[] files = getBackupDir(context).listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(SUFFIX)) {
                    list.add(file);
                }
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // f2 is compared with f1, so the newer lastModified comes first.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        return list;
    }

    public static boolean restore(Context context, File file) {
        busy = true;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the whole file; read may return fewer bytes per call, so it
            // loops until the buffer is full or the stream ends.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            // Arrays.copyOf trims to the bytes actually read if the file shrank during reading.
            final JSONArray playlists = new JSONArray(new String(Arrays.copyOf(data, read), StandardCharsets.UTF_8));
            Object result = DbManager.getInstance().runInTransaction(new DbOperation<Boolean>() {
                @Override
                public boolean needsTransaction() {
                    // Requests a transaction for the whole replay.
                    return true;
                }

                @Override
                public Boolean execute(SQLiteDatabase db) {
                    try {
                        for (int i = 0; i < playlists.length(); i++) {
                            JSONObject playlist = playlists.getJSONObject(i);
                            restorePlaylist(db, playlist.getString("name"), playlist.getJSONArray("items"));
                        }
                    } catch (JSONException e) {
                        return Boolean.FALSE;
                    }
                    return Boolean.TRUE;
                }
            }).getValue();
            // True only when the operation returned TRUE; a null or FALSE value counts as failure.
            return Boolean.TRUE.equals(result);
        } catch (IOException | JSONException e) {
            return false;
        } finally {
            IoUtils.close(in);
            busy = false;
        }
    }

    private static void restorePlaylist(SQLiteDatabase db, String name, JSONArray paths) throws JSONException {
        // Playlists are matched by name; if several share a name, the items go to whichever row
        // the query returns first.
        int playlistId = queryId(db, "select _id from playlist where name = ?", name);
        if (playlistId == -1) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("setup_time", System.currentTimeMillis());
            playlistId = (int) db.insert("playlist", null, values);
            // db.insert returns -1 on failure; that playlist's items are then skipped.
            if (playlistId == -1) {
                return;
            }
        }
        // Numbering continues after the highest existing sort (0 for an empty playlist, through
        // ifnull), so restored items are appended: with sorts 1 to 3 present, two new items get 4
        // and 5.
        int sort = queryId(db, "select ifnull(max(sort), 0) from playlist_map where p_id = ?", String.valueOf(playlistId));
        ContentValues values = new ContentValues();
        for (int i = 0; i < paths.length(); i++) {
            int mediaId = queryId(db, "select _id from mediatbl where path = ?", paths.getString(i));
            // A path no longer in mediatbl is skipped without using a sort number.
            if (mediaId == -1) {
                continue;
            }
            values.clear();
            values.put("m_id", mediaId);
            values.put("p_id", playlistId);
            // Incremented before the insert, so an item ignored as a duplicate still uses a
            // number; sorts keep rising but may skip values.
            values.put("sort", ++sort);
            // unique(m_id, p_id): an item already in the playlist is left where it is.
            db.insertWithOnConflict("playlist_map", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * The first column of the first row, or -1 when there is none.
     */
    private static int queryId(SQLiteDatabase db, String sql, String arg) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{arg});
            // The isNull check catches an aggregate that yielded null; -1 also marks a query that
            // found no row.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : -1;
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
