/*
 * Tests the music library's rules under Robolectric, driven through a MediaDevice. Each test
 * writes songs into the device's media store and scans them into the library. It then changes the
 * library through MediaDatabase, raw writes or BackupManager. Finally it reads a set back by id as
 * an ordered list of titles.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import app.database.DbManager;
import app.database.DbOperation;
import app.database.MediaDatabase;
import app.media.util2.MusicPreferences;
import app.mediasync.MediaScanner2;
import backup.BackupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the music library's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryRulesTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own device
     * object.
     */
    private final MediaDevice device = new MediaDevice();

    /** Songs title|artist|album|year|track|date added (s) in the media store, scanned into the library. */
    private void library(String... songs) {
        for (String song : songs) {
            // split takes a regex, so the pipe is escaped; f[0] to f[5] follow the field order
            // given above.
            String[] f = song.split("\\|");
            device.audio("Music/" + f[1] + "/" + f[0] + ".mp3", 3_000_000, 120_000);
            // Rows are matched by title, so titles within one call must differ or a later song
            // overwrites an earlier one's fields.
            device.store.db.execSQL("update audio set artist = ?, album = ?, year = ?, track = ?, date_added = ? where title = ?",
                    new Object[]{f[1], f[2], f[3], f[4], f[5], f[0]});
        }
        // One scan runs after every song is in the store, so the library sees the whole batch at
        // once.
        MediaScanner2.getInstance().scanAudio(false, false);
    }

    private static List<String> titles(List items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            // The list arrives raw, so each element is cast before its title is read.
            titles.add(((MediaItem) item).getTitle2());
        }
        return titles;
    }

    private static List<String> songs(int setId) {
        // The flag is true only for negative ids other than -2 and -11: songs(-3) passes true,
        // while songs(-2) and any playlist id pass false.
        return titles(MediaDatabase.queryItemsInSet(0, new MediaSet(setId), setId < 0 && setId != -2 && setId != -11));
    }

    private List<MediaItem> items(String... titles) {
        // Set -1 lists the library's songs. The loop picks matches in the caller's order, not the
        // library's, so a title with no match adds nothing.
        List<MediaItem> all = MediaDatabase.queryItemsInSet(0, new MediaSet(-1), false);
        List<MediaItem> picked = new ArrayList<>();
        for (String title : titles) {
            for (MediaItem item : all) {
                if (item.getTitle2().equals(title)) {
                    picked.add(item);
                }
            }
        }
        return picked;
    }

    /** Writes the library's own table, as playing and removing files do. */
    private static void write(String sql, Object... args) {
        // The statement runs inside DbManager's transaction, the same path the library's own
        // writes take.
        DbManager.getInstance().runInTransaction(new DbOperation<Void>() {
            @Override
            public boolean needsTransaction() {
                return true;
            }

            @Override
            public Void execute(SQLiteDatabase db) {
                db.execSQL(sql, args);
                return null;
            }
        });
    }

    @Test
    public void songsFollowTheSortTheMenuStores() {
        // Each sort key gives a distinct order: by artist Abba, Bach, Cole gives alpha, charlie,
        // bravo. Date added 300, 200, 100 sorts newest first (bravo, charlie, alpha), and year
        // 2010, 2001, 1999 sorts descending.
        library("bravo|Cole|Zed|2001|2|1700000300", "alpha|Abba|Mid|1999|3|1700000100", "charlie|Bach|Ace|2010|1|1700000200");
        String[][] expected = {
                {"title", "false", "alpha", "bravo", "charlie"},
                {"title", "true", "charlie", "bravo", "alpha"},
                {"artist", "false", "alpha", "charlie", "bravo"},
                {"album", "false", "charlie", "alpha", "bravo"},
                {"year", "false", "charlie", "bravo", "alpha"},
                {"track", "false", "charlie", "bravo", "alpha"},
                {"date", "false", "bravo", "charlie", "alpha"},
        };
        for (String[] sort : expected) {
            // Style and reverse are both stored for set -1 before each query, so no row depends on
            // the previous one.
            MusicPreferences.getInstance().setSortStyle(-1, sort[0]);
            MusicPreferences.getInstance().setSortReverse(-1, Boolean.parseBoolean(sort[1]));
            assertEquals(sort[0] + " " + sort[1], List.of(sort[2], sort[3], sort[4]), songs(-1));
        }
    }

    @Test
    public void theSpecialSetsHoldTheirSongs() {
        long now = System.currentTimeMillis();
        // Dates added are in seconds; bravo is 400 days old, and the other three are now.
        library("alpha|A|X|2000|1|" + now / 1000, "bravo|A|X|2000|1|" + (now / 1000 - 400 * 86400), "charlie|A|X|2000|1|" + now / 1000,
                "delta|B|X|2000|1|" + now / 1000);
        // play_time is in milliseconds; charlie is both later and more often played, which puts it
        // ahead of alpha in -2 and -11.
        write("update mediatbl set play_time = ?, count = 1 where title = 'alpha'", now - 1000);
        write("update mediatbl set play_time = ?, count = 5 where title = 'charlie'", now);
        // Deleting delta moves it from the library (-1) into set -18.
        MediaDatabase.deleteItems(items("delta"), false);
        MediaDatabase.addItemsToSets(items("bravo"), List.of(new MediaSet(1)));

        assertEquals(List.of("charlie", "alpha"), songs(-2));
        assertEquals(List.of("charlie", "alpha"), songs(-11));
        assertEquals(List.of("alpha", "charlie"), songs(-3));
        assertEquals(List.of("delta"), songs(-18));
        assertEquals(List.of("bravo"), songs(1));
        assertEquals(List.of("alpha", "bravo", "charlie"), songs(-1));
        // The last 30 days keep only the songs added in them (bravo is older than a year anyway).
        write("update mediatbl set play_time = ? where title = 'alpha'", now - 40 * 86400000L);
        MusicPreferences.getInstance().putInt("playlist_limit_index", 2);
        assertEquals(List.of("charlie"), songs(-2));
    }

    @Test
    public void aPlaylistKeepsItsOrderThroughAddsAndMoves() {
        library("alpha|A|X|2000|1|1700000000", "bravo|A|X|2000|1|1700000000", "charlie|A|X|2000|1|1700000000");
        int road = MediaDatabase.getOrCreatePlaylist("Road").getId();
        // The return value counts songs actually added: 2 here.
        assertEquals(2, MediaDatabase.addItemsToPlaylist(road, items("alpha", "bravo")));
        MusicPreferences.getInstance().setPlaylistAddPosition(0);
        // alpha is already in the playlist, so only charlie is added (count 1), and position 0
        // puts it in front.
        assertEquals(1, MediaDatabase.addItemsToPlaylist(road, items("charlie", "alpha")));
        assertEquals(List.of("charlie", "alpha", "bravo"), songs(road));
        MediaDatabase.updateSetItemOrder(road, items("bravo", "charlie", "alpha"));
        assertEquals(List.of("bravo", "charlie", "alpha"), songs(road));
    }

    @Test
    public void aRestoreBringsBackBackedUpPlaylistsWithTheSongsStillThere() {
        library("alpha|A|X|2000|1|1700000000", "bravo|A|X|2000|1|1700000000", "charlie|A|X|2000|1|1700000000");
        int road = MediaDatabase.getOrCreatePlaylist("Road").getId();
        MediaDatabase.addItemsToPlaylist(road, items("bravo", "alpha", "charlie"));
        int home = MediaDatabase.getOrCreatePlaylist("Home").getId();
        MediaDatabase.addItemsToPlaylist(home, items("alpha"));
        // The backup holds Road as bravo, alpha, charlie and Home as alpha.
        BackupManager.backup(device.app);

        MediaDatabase.deletePlaylists(List.of(new MediaSet(road)));
        MediaDatabase.addItemsToPlaylist(home, items("charlie"));
        write("delete from mediatbl where title = 'bravo'");
        BackupManager.restore(device.app, BackupManager.getBackupFiles(device.app).get(0));

        // Road is looked up by name again because the restore may give it a new id. It keeps its
        // backed-up order minus bravo, which left the library, while Home keeps charlie, added
        // after the backup.
        assertEquals(List.of("alpha", "charlie"), songs(MediaDatabase.getOrCreatePlaylist("Road").getId()));
        assertEquals(List.of("alpha", "charlie"), songs(home));
    }
}
