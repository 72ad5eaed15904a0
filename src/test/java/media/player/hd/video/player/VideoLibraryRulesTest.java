/*
 * Checks two library rules against videos placed on a Robolectric device and read in by a scan:
 * the order of a video set under each sort style and reverse flag, and how play history splits
 * into day groups. Each test adds files through its own device, runs scanVideo, then reads results
 * back through MediaDatabase queries. The history test writes play times straight into the
 * player's database after the scan, so the rows it updates already exist. The helpers turn
 * returned items into titles so whole orders compare as lists.
 */
package media.player.hd.video.player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import app.database.MediaDatabase;
import app.media.util2.DayLabelHelper;
import app.media.util2.VideoPlayerPrefs;
import app.mediasync.MediaScanner2;
import app.model.MediaGroup;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue C: the rules under the video library's lists: sort orders and the history's days. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryRulesTest {

    /**
     * One day in milliseconds, 86,400,000; the long literal keeps the multiplication in long
     * arithmetic, and the tests use it for file dates and play-time offsets.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * JUnit builds a new test instance per test method, so each test starts with its own device.
     */
    private final MediaDevice device = new MediaDevice();

    @Test
    public void videosSortByNumberAwareNameNewestDateOrLongestFirstAndTurnAround() {
        // Dates of 3, 1 and 2 days and lengths of 30, 90 and 60 seconds give each sort style a
        // different order.
        device.video("Movies/10.mp4", 3_000_000, 30_000).setLastModified(3 * DAY);
        device.video("Movies/9.mp4", 5_000_000, 90_000).setLastModified(DAY);
        device.video("Movies/b.mp4", 4_000_000, 60_000).setLastModified(2 * DAY);
        MediaScanner2.getInstance().scanVideo(false, false);

        // Name order compares numbers by value, so 9 comes before 10 and both before letters;
        // reversing flips the whole list.
        assertEquals(asList("9", "10", "b"), sorted("video_name", false));
        assertEquals(asList("b", "10", "9"), sorted("video_name", true));
        // Date sorts newest first: 10 at 3 days, b at 2, 9 at 1.
        assertEquals(asList("10", "b", "9"), sorted("video_date", false));
        assertEquals(asList("9", "b", "10"), sorted("video_date", true));
        // Duration sorts longest first: 90, 60, then 30 seconds.
        assertEquals(asList("9", "b", "10"), sorted("video_duration", false));
    }

    @Test
    public void historyGroupsPlaysByDayNewestFirstUnderTodayYesterdayOrTheDate() {
        device.video("Movies/now.mp4", 3_000_000, 30_000);
        device.video("Movies/eve.mp4", 3_000_000, 30_000);
        device.video("Movies/night.mp4", 3_000_000, 30_000);
        device.video("Movies/old.mp4", 3_000_000, 30_000);
        // never is scanned but gets no play time, and the expected groups leave it out.
        device.video("Movies/never.mp4", 3_000_000, 30_000);
        MediaScanner2.getInstance().scanVideo(false, false);
        long now = System.currentTimeMillis();
        played("now", now);
        played("old", now - 3 * DAY);
        // eve and night share a day one second apart; eve, the later, is expected first, so items
        // within a day are newest first.
        played("eve", now - DAY);
        played("night", now - DAY - 1000);

        List<List<String>> days = new ArrayList<>();
        List<MediaGroup> groups = MediaDatabase.queryVideoHistory();
        for (MediaGroup group : groups) {
            days.add(titles(group.getItems()));
        }
        assertEquals(asList(asList("now"), asList("eve", "night"), asList("old")), days);
        assertTrue(DayLabelHelper.isToday(groups.get(0).getName()));
        assertTrue(DayLabelHelper.isYesterday(groups.get(1).getName()));
        assertTrue(DayLabelHelper.canFormat(device.app, groups.get(2).getName()));
    }

    private static List<String> sorted(String style, boolean reverse) {
        // Both preferences are set before the query, which reads them to order the set.
        VideoPlayerPrefs.getInstance().setVideoSortStyle(style);
        VideoPlayerPrefs.getInstance().setVideoSortReverse(reverse);
        return titles(MediaDatabase.queryItemsInSet(1, new MediaSet(-1), true));
    }

    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            // Titles drop the folder and extension, as the assertions show: Movies/9.mp4 becomes
            // 9.
            titles.add(((MediaItem) item).getTitle2());
        }
        return titles;
    }

    /** The time the player last played the title, as the player records it. */
    private void played(String title, long time) {
        // Writes play_time by title into the player's database file; try-with-resources closes the
        // connection after the single update.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(device.app.getDatabasePath("videoPlayerMenu_music.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("update mediatbl set play_time = ? where title = ?", new Object[]{time, title});
        }
    }
}
