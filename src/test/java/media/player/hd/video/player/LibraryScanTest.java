/*
 * Checks the library scan. Files registered through MediaDevice are read by MediaScanner2 into the
 * library, whose paths device.libraryPaths lists, and then shown on the main screen's tabs. The
 * filter tests call scanAudio, scanVideo or scanAudioItems directly and compare the resulting path
 * list against the one file expected to survive. One test edits the store row after a first scan
 * and rescans. It checks that the size is updated while the artwork and the deleted state set in
 * between are kept.
 */
package media.player.hd.video.player;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.database.MediaDatabase;
import app.media.util2.MusicPreferences;
import app.mediasync.MediaScanner2;

import com.prisario.mediaplayer.entity.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Issue B: the library scan from the media store into mediatbl and onto the main screen, and its filters. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest {

    private final MediaDevice device = new MediaDevice();

    @Test
    public void mediaStoreRowsLandInTheLibraryAndShowOnTheMainScreen() {
        File video = device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        File song = device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        Activity main = device.startToMainScreen();
        // The library must list exactly the video and then the song, in that order.
        assertTrue(MediaDevice.waitFor(() -> device.libraryPaths().equals(asList(video.getPath(), song.getPath())), 10_000));

        View screen = main.getWindow().getDecorView();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        // The first tab shows the video's folder name, Trip, before the videos tab shows its file
        // name.
        MediaDevice.assertShows(screen, "Trip");
        tabs.getChildAt(1).performClick();
        MediaDevice.assertShows(screen, "beach");
        tabs.getChildAt(2).performClick();
        MediaDevice.run(500);
        // The music tab asks for its permission first; only after it is granted does the song
        // show.
        MediaDevice.click(screen, main.getString(R.string.usb_allow));
        device.answerPermissions(main, true);
        MediaDevice.assertShows(screen, "song");
    }

    @Test
    public void songScanDropsShortSmallAndMissingSongs() {
        // With this preference on, the 30 000 ms song is dropped along with the other filtered
        // songs.
        MusicPreferences.getInstance().setIgnore60SecondsMusic(true);
        File kept = device.audio("Music/kept.mp3", 3_000_000, 200_000);
        device.audio("Music/short.mp3", 3_000_000, 30_000);
        // This song is long enough but only 20 000 bytes in size.
        device.audio("Music/small.mp3", 20_000, 200_000);
        // The store row is made before the file is deleted, so the scan sees a row whose file is
        // missing.
        device.audio("Music/gone.mp3", 3_000_000, 200_000).delete();
        MediaScanner2.getInstance().scanAudio(false, false);
        assertEquals(singletonList(kept.getPath()), device.libraryPaths());
    }

    @Test
    public void songRescanAfterItsFileChangedKeepsItsArtworkAndStaysInTheRecycleBin() {
        File song = device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        MediaScanner2.getInstance().scanAudio(false, false);
        // queryMediaSetMap keys its items by path; the result is cast to MediaItem to read the
        // song's fields.
        MediaItem item = (MediaItem) MediaDatabase.queryMediaSetMap(0, true).get(song.getPath());
        MediaDatabase.updateItemAlbumPic(item, song.getParent() + "/cover.jpg");
        // The false argument keeps the row; the test expects show state 4 afterwards, which its
        // name calls the recycle bin.
        MediaDatabase.deleteItems(singletonList(item), false);
        // Changing _size in the store's audio table makes the file look changed to the next scan.
        device.store.db.execSQL("update audio set _size = 3100000");
        MediaScanner2.getInstance().scanAudio(false, false);
        item = (MediaItem) MediaDatabase.queryMediaSetMap(0, true).get(song.getPath());
        assertEquals(3_100_000, item.getFileSize());
        // The artwork path set above is read back through getFolder.
        assertEquals(song.getParent() + "/cover.jpg", item.getFolder());
        assertEquals(4, item.getShowState());
    }

    @Test
    public void videoScanDropsShortAndSmallVideos() {
        File kept = device.video("Movies/kept.mp4", 5_000_000, 90_000);
        // Long enough in bytes but only 900 ms long.
        device.video("Movies/short.mp4", 5_000_000, 900);
        // Long enough in time but only 90 000 bytes in size.
        device.video("Movies/small.mp4", 90_000, 90_000);
        MediaScanner2.getInstance().scanVideo(false, false);
        assertEquals(singletonList(kept.getPath()), device.libraryPaths());
    }

    @Test
    public void folderScanKeepsOnlySongsUnderTheChosenFolders() {
        File chosen = device.audio("Music/Chosen/a.mp3", 3_000_000, 200_000);
        device.audio("Music/Other/b.mp3", 3_000_000, 200_000);
        // Only the chosen song's parent folder is given, so b.mp3 in Music/Other is left out.
        MediaScanner2.getInstance().scanAudioItems(false, singletonList(chosen.getParent()));
        assertEquals(singletonList(chosen.getPath()), device.libraryPaths());
    }
}
