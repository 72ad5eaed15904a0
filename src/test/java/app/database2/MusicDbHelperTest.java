/*
 * Checks that MusicDbHelper, when it opens a version 2 music database, gives it the tables and
 * columns a fresh file gets and keeps the existing rows. The test builds the old file by hand
 * under the name the helper opens, then opens it through the helper. It then opens a second, empty
 * file in another directory through a DatabasePathContext. Finally it compares the two schemas and
 * a few row values.
 */
package app.database2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import media.player.hd.video.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Issue B: the music database of an older version is upgraded to what a new install has. */
@RunWith(RobolectricTestRunner.class)
public class MusicDbHelperTest {

    @Test
    public void versionTwoFileKeepsItsRowsAndGetsTheTablesAndColumnsOfANewFile() {
        Context context = RuntimeEnvironment.getApplication();
        // The file is created at getDatabasePath with this name so that new MusicDbHelper(context)
        // below opens this same file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("videoPlayerMenu_music.db"), null);
        // This is the version 2 music table. Any column the upgrade adds or drops, compared with a
        // new install, shows up in the schema comparison.
        old.execSQL("create table mediatbl (_id integer primary key autoincrement, o_id integer not null default 0,"
                + " title text not null, duration int not null, size long, path text unique not null, date long,"
                + " album_id integer, album text, artist text, genres text default 'Unknow', folder_path text,"
                + " play_time integer default 0, album_pic text, year integer, ringtone integer default 0,"
                + " count integer default 0, type integer default 0, lrc text, lrc_offset integer default 0,"
                + " lrc_position integer default 0, show integer default 1, track integer default -1)");
        old.execSQL("create table playlist (_id integer primary key autoincrement, name text not null,"
                + " sort integer default 0, setup_time long)");
        old.execSQL("create table playlist_map (_id integer primary key autoincrement, m_id integer not null,"
                + " p_id integer not null, sort integer default 0, unique(m_id, p_id))");
        old.execSQL("create table album_picture (_id integer primary key autoincrement, s_id integer not null,"
                + " s_name integer not null, s_pic text)");
        old.execSQL("create table equalizer (_id integer primary key autoincrement, name text unique not null,"
                + " b1 integer not null, b2 integer not null, b3 integer not null, b4 integer not null, b5 integer not null)");
        // These are 23 equalizer rows with all-zero bands. After the upgrade each one must carry
        // preset = 1, a column this old table does not have.
        for (int i = 1; i <= 23; i++) {
            old.execSQL("insert into equalizer (name, b1, b2, b3, b4, b5) values (?, 0, 0, 0, 0, 0)", new Object[]{"eq" + i});
        }
        // This playlist gets id 1. After the upgrade its name must match the video_favorite string
        // resource.
        old.execSQL("insert into playlist (name) values ('Favourite')");
        old.execSQL("insert into mediatbl (title, duration, path) values ('song', 200000, '/sdcard/song.mp3')");
        // setVersion writes the file's user_version. Closing before the helper opens the file
        // makes the helper see version 2.
        old.setVersion(2);
        old.close();

        SQLiteDatabase upgraded = new MusicDbHelper(context).getReadableDatabase();
        File freshDir = new File(context.getCacheDir(), "fresh");
        // This second helper is built on freshDir, so it creates a separate file with the same
        // name and does not reopen the upgraded one.
        SQLiteDatabase fresh = new MusicDbHelper(new DatabasePathContext(context, freshDir.getPath())).getReadableDatabase();

        // TreeMap keys and sorted column lists make the comparison independent of creation order.
        // Only table and column names are compared, not column types or defaults.
        assertEquals(schema(fresh), schema(upgraded));
        assertEquals("song", single(upgraded, "select title from mediatbl where path = '/sdcard/song.mp3'"));
        assertEquals(context.getString(R.string.video_favorite), single(upgraded, "select name from playlist where _id = 1"));
        // All 23 inserted rows must be marked as presets, and the count comes back as the string
        // "23".
        assertEquals("23", single(upgraded, "select count(*) from equalizer where preset = 1"));
        // The upgrade must fill equalizer_ten with as many rows as a new install gets.
        assertEquals(single(fresh, "select count(*) from equalizer_ten"), single(upgraded, "select count(*) from equalizer_ten"));
    }

    /** Each table of the file with its column names. */
    private static Map<String, List<String>> schema(SQLiteDatabase db) {
        Map<String, List<String>> tables = new TreeMap<>();
        // Android's metadata table and SQLite's autoincrement bookkeeping table are not part of
        // the helper's own schema, so they are left out.
        try (Cursor names = db.rawQuery("select name from sqlite_master where type = 'table'"
                + " and name not in ('android_metadata', 'sqlite_sequence')", null)) {
            while (names.moveToNext()) {
                List<String> columns = new ArrayList<>();
                try (Cursor info = db.rawQuery("pragma table_info(" + names.getString(0) + ")", null)) {
                    while (info.moveToNext()) {
                        columns.add(info.getString(info.getColumnIndexOrThrow("name")));
                    }
                }
                // A null comparator sorts the names in natural order, so column order in the
                // create statement does not matter.
                columns.sort(null);
                tables.put(names.getString(0), columns);
            }
        }
        return tables;
    }

    private static String single(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            // This reads the first column of the first row as a string. On an empty result
            // moveToFirst fails, and getString then throws.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
