/*
 * Robolectric tests pin four rules. Lyric text is parsed into timed or plain lines, and lyric
 * files on disk are matched to a song. The lyric service's JSON is read and its songs are
 * filtered. A tag edit saved through the editor screen is checked in the library database. The
 * MediaDevice helper supplies fake songs, screens and permission answers, and two private helpers
 * at the end write lyric files and read the first line a disk load returns.
 */
package media.player.hd.video.player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.LyricFile;

import app.database.MediaDatabase;
import app.lyric.LyricDiskLoadTask;
import app.media.util2.DownloadDirs;
import app.netease.NetEaseJsonUtils;
import app.netease.NetEaseSong;
import lyric.TextWrapper;
import lyric.loader.LyricParser;
import lyric.loader.LyricRequest;
import lyric.model.LyricText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The rules under the lyric, artwork and tag jobs: LRC reading, lyric-file matching, the lyric service's answers, a tag save. */
@RunWith(RobolectricTestRunner.class)
public class LyricsArtworkRulesTest {

    @Test
    public void lrcLinesAreTimedSortedAndShiftedByTheirOffsetAndOtherTextIsPlain() {
        // The offset of +500 is taken off every time: 00:01.20 gives 1200 - 500 = 700, 00:10.5
        // gives 10000, 00:20.000 gives 19500, 00:30 gives 29500. The two-stamp line yields two
        // lines, the empty 00:30 line still counts, and the ti tag yields no line.
        LyricText text = LyricParser.parseText("[ti:Song]\n[offset:+500]\n[00:10.5]Ten\n[00:01.20][00:20.000]Twice\n\n[00:30]\n[00:40]End\n", null);
        // Here a timed text reports mode 0, plain text 5, and blank or unreadable input 3.
        assertEquals(0, text.getMode());
        List<Long> times = new ArrayList<>();
        for (int i = 0; i < text.getLineCount(); i++) {
            times.add(text.getLine(i).getBeginTime());
        }
        assertEquals(asList(700L, 10_000L, 19_500L, 29_500L, 39_500L), times);
        // Position 0 lies before the first line at 700 ms, yet the first line is returned.
        assertEquals("Twice", text.findLine(0, false).getText());
        // 15000 falls between 10000 and 19500, so the line that begins at 10000 is found.
        assertEquals("Ten", text.findLine(15_000, false).getText());
        // An empty timed line keeps the line before it shown.
        assertEquals("Twice", text.findLine(35_000, true).getText());

        // The CRLF break splits lines and the blank line is dropped, which leaves two lines.
        LyricText plain = LyricParser.parseText("Just words\r\n\nmore words", null);
        assertEquals(5, plain.getMode());
        assertEquals(2, plain.getLineCount());
        assertEquals(3, LyricParser.parseText(" \n", null).getMode());
        // A missing file gets the same mode as blank text.
        assertEquals(3, LyricParser.parseFile("/no/such.lrc").getMode());
    }

    @Test
    public void lyricFilesMatchTheSongByTitleOrFileNameAndAChosenFileComesFirst() throws IOException {
        MediaDevice device = new MediaDevice();
        File song = device.audio("Music/Band/track01.mp3", 1_000, 200_000);
        File folder = song.getParentFile();
        MediaItem item = new MediaItem();
        item.setPath(song.getPath());
        item.setTitle("Sunny Day");
        // A title match ignores case and extension case and allows extra words such as "(live)".
        // The .txt file and other.lrc must stay out of the set.
        write(new File(folder, "sunny day (live).LRC"), "[00:01.00]Live");
        write(new File(folder, "track01.lrc"), "[00:01.00]Own");
        write(new File(folder, "other.lrc"), "[00:01.00]Other");
        write(new File(folder, "Sunny Day.txt"), "[00:01.00]Text");
        // The lyric download folder is searched by title as well as the song's own folder.
        write(new File(DownloadDirs.getLyricDir(), "Sunny Day.lrc"), "[00:01.00]Downloaded");
        // A sorted set makes the check independent of the order in which files are found.
        TreeSet<String> names = new TreeSet<>();
        for (LyricFile file : TextWrapper.findMatchingLyrics(item)) {
            names.add(file.getName());
        }
        assertEquals(new TreeSet<>(asList("Sunny Day.lrc", "sunny day (live).LRC", "track01.lrc")), names);

        // Without a chosen file the lyric folder's, by title, comes before the song's folder.
        assertEquals("Downloaded", firstLine(item));
        // A lyric path starting with NONE counts as no choice, so the downloaded file still wins.
        item.setLyricPath("NONE1700000000");
        assertEquals("Downloaded", firstLine(item));
        // A chosen file path takes precedence over every title match.
        item.setLyricPath(new File(folder, "sunny day (live).LRC").getPath());
        assertEquals("Live", firstLine(item));
    }

    @Test
    public void theServicesBestSongMatchesTitleAndArtistAndALooseSearchEither() {
        // The entry with id 0 is dropped, so four entries parse to three songs.
        List<NetEaseSong> songs = NetEaseJsonUtils.parseSongs("{\"result\":{\"songs\":["
                + "{\"id\":1,\"name\":\"Sunny Day Remix\",\"artists\":[{\"name\":\"Band\"}]},"
                + "{\"id\":2,\"name\":\"Sunny Day\",\"artists\":[{\"name\":\"Band\"},{\"name\":\"Guest\"}]},"
                + "{\"id\":0,\"name\":\"No id\",\"artists\":[{\"name\":\"Band\"}]},"
                + "{\"id\":3,\"name\":\"Rain\",\"artists\":[{\"name\":\"Band\"}]}]}}");
        assertEquals(3, songs.size());
        // Several artists are joined with "&".
        assertEquals("Band&Guest", songs.get(1).getArtist());
        // In a strict search the remix is returned first for title Sunny Day and artist Band,
        // ahead of id 2, whose joined artist is Band&Guest.
        assertEquals(1, NetEaseJsonUtils.filterSongs(songs, "Sunny Day", "Band", true).get(0).getMusicId());
        // Matching ignores case, and the joined artist string picks id 2.
        assertEquals(2, NetEaseJsonUtils.filterSongs(songs, "sunny day", "band&guest", true).get(0).getMusicId());
        assertTrue(NetEaseJsonUtils.filterSongs(songs, "Snow", "Band", true).isEmpty());
        // A loose search accepts a title match even when the artist does not match.
        assertEquals(3, NetEaseJsonUtils.filterSongs(songs, "rain", "nobody", false).get(0).getMusicId());

        // Only lrc.lyric is read. A missing key or text that is not JSON gives null.
        assertEquals("[00:01]A", NetEaseJsonUtils.parseLyric("{\"lrc\":{\"lyric\":\"[00:01]A\"}}"));
        assertNull(NetEaseJsonUtils.parseLyric("{\"code\":200}"));
        assertNull(NetEaseJsonUtils.parseLyric("not json"));
    }

    @Test
    public void aTagSaveRefusesABlankNameAndKeepsATrackThatIsNoNumberAsZero() {
        MediaDevice device = new MediaDevice();
        File song = device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        // The third bottom tab asks for storage access. Granting it lets a scan fill the library,
        // which is polled for items of type 0.
        Activity main = device.startToMainScreen();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(2).performClick();
        MediaDevice.assertShows(main.getWindow().getDecorView(), main.getString(R.string.usb_allow));
        MediaDevice.click(main.getWindow().getDecorView(), main.getString(R.string.usb_allow));
        device.answerPermissions(main, true);
        assertTrue(MediaDevice.waitFor(() -> !MediaDatabase.queryItemsByType(0, false).isEmpty(), 5_000));
        MediaItem item = (MediaItem) MediaDatabase.queryItemsByType(0, false).get(0);
        // The tag editor gets the scanned item as its "music" extra.
        Activity edit = device.launch(new Intent(device.app, ActivityEditTags.class).putExtra("music", item));
        ((EditText) edit.findViewById(R.id.music_edit_album)).setText(" ");
        // An album of one space counts as blank: an error toast is shown and the screen stays
        // open.
        edit.findViewById(R.id.menu_tag_save).performClick();
        assertTrue(MediaDevice.waitFor(() -> edit.getString(R.string.equalizer_edit_input_error).equals(ShadowToast.getTextOfLatestToast()), 3_000));
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.music_edit_album)).setText("Live");
        ((EditText) edit.findViewById(R.id.music_edit_track_number)).setText("7b");
        // With a valid album the save finishes the screen, and the non-numeric track "7b" is
        // stored as 0.
        edit.findViewById(R.id.menu_tag_save).performClick();
        assertTrue(MediaDevice.waitFor(edit::isFinishing, 5_000));
        // The library file is opened read-only to check what the save wrote.
        File db = device.app.getDatabasePath("videoPlayerMenu_music.db");
        try (SQLiteDatabase library = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = library.rawQuery("select album, track from mediatbl where path = ?", new String[]{song.getPath()})) {
            assertTrue(row.moveToFirst());
            assertEquals("Live", row.getString(0));
            assertEquals(0, row.getInt(1));
        }
    }

    private static String firstLine(MediaItem item) {
        return new LyricDiskLoadTask(new LyricRequest(item)).load().getLine(0).getText();
    }

    private static void write(File file, String text) throws IOException {
        // The song folder or the lyric download folder may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
