/*
 * Plays a video from the second tab of the main screen and a song from its third tab, the way a
 * user taps them. It uses the player's bus reports to check that each item is prepared, starts
 * playing and then pauses on a tap. PlayerScreen supplies both the device and the report list.
 * Registering it on MainThreadBus once the main screen is up is what fills the reports.
 */
package media.player.hd.video.player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import mainthread.MainThreadBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A video and a song played from the main screen's lists, as a user taps them: prepared, playing, paused. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /** The player's reports on the bus: prepared, playing, paused. */
    private final PlayerScreen playerScreen = new PlayerScreen();
    /**
     * Taken from playerScreen, so the media files and the reports belong to the same helper.
     */
    private final MediaDevice device = playerScreen.device;
    private final List<String> reports = playerScreen.reports;

    @Test
    public void videoAndSongFromTheListsPlayAndPause() {
        device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        Activity main = device.startToMainScreen();
        MainThreadBus.getInstance().register(playerScreen);
        View screen = main.getWindow().getDecorView();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab);

        // Child 1 of the bottom tabs is the tab that lists the video.
        tabs.getChildAt(1).performClick();
        MediaDevice.assertShows(screen, "beach");
        MediaDevice.click(screen, "beach");
        // The player screen is built from the intent that the tap on the list item started.
        Activity player = device.launch(MediaDevice.nextActivity(main));
        // The report list is the failure message, so a timeout shows what did arrive.
        assertTrue(reports.toString(), MediaDevice.waitFor(() -> reports.containsAll(asList("prepared beach", "playing")), 5_000));
        // The first tap shows the controls, the second pauses.
        player.findViewById(R.id.video_overlay_play).performClick();
        player.findViewById(R.id.video_overlay_play).performClick();
        MediaDevice.run(500);
        assertEquals("paused", reports.get(reports.size() - 1));

        // Back to the main screen, and the earlier reports are dropped so the song's checks see
        // only its own.
        player.onBackPressed();
        MediaDevice.run(500);
        reports.clear();
        tabs.getChildAt(2).performClick();
        MediaDevice.run(500);
        // The third tab first asks for access; the tap allows it, and the permission request that
        // follows is granted.
        MediaDevice.click(screen, main.getString(R.string.usb_allow));
        device.answerPermissions(main, true);
        MediaDevice.assertShows(screen, "song");
        MediaDevice.click(screen, "song");
        assertTrue(reports.toString(), MediaDevice.waitFor(() -> reports.containsAll(asList("prepared song", "playing")), 10_000));
        // The pause button sits on the main screen, not in a player activity, and it pauses the
        // song.
        main.findViewById(R.id.main_play_pause).performClick();
        MediaDevice.run(500);
        assertEquals("paused", reports.get(reports.size() - 1));
    }
}
