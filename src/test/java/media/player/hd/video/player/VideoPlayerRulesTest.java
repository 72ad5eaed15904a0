/*
 * Robolectric tests of the limits under the player's jobs: the speed panel's bounds and typed
 * input, the order of the A and B points, what the play mode does at a video's end, the countdown
 * sleep timer, and the subtitle parsers. The first two tests drive the opened player as a user
 * would. The third feeds short files to each parser and asks the resulting SubtitleTrack for the
 * cue at a time and offset.
 */
package media.player.hd.video.player;

import static media.player.hd.video.player.PlayerScreen.doubleTap;
import static media.player.hd.video.player.PlayerScreen.drag;
import static media.player.hd.video.player.PlayerScreen.position;
import static media.player.hd.video.player.PlayerScreen.tapControl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.audio.VideoController;
import app.player.PlayerManager;
import app.playmode.PlayMode;
import app.subtitle.SubtitleTrack;

import com.prisario.music.activity.video.VideoPlayActivity;

import lyric.parser.AssLyricParser;
import lyric.parser.LyricParser;
import lyric.parser.SmiLyricParser;
import lyric.parser.SrtLyricParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import subtitlefile.SubtitleFileSource;

/** Issue D: the rules under the player's jobs. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerRulesTest {

    private final PlayerScreen phone = new PlayerScreen();

    @Test
    public void speedStaysWithinAQuarterAndFourTimesAndABPointsKeepTheirOrder() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        tapControl(player, R.id.video_overlay_speed);
        View panel = player.getWindow().getDecorView();
        // The top preset plus one step stays at 4.0, and the bottom preset minus one step stays at
        // 0.25.
        MediaDevice.click(panel, player.getString(R.string.video_speed_8));
        player.findViewById(R.id.image_speed_add).performClick();
        assertSpeed("4.0 + 0.05", 4.0f);
        MediaDevice.click(panel, player.getString(R.string.video_speed_1));
        player.findViewById(R.id.image_speed_sub).performClick();
        assertSpeed("0.25 - 0.05", 0.25f);
        EditText typed = player.findViewById(R.id.tv_curr_sp);
        // Each typed value is paired with the speed expected after it: 1.5 is taken, 9 is refused
        // so 1.5 is kept, and 0.1 comes out as 0.25.
        float[] kept = {1.5f, 1.5f, 0.25f};
        String[] entries = {"1.5", "9", "0.1"};
        for (int i = 0; i < entries.length; i++) {
            // The edit button is clicked before and after typing, and the second click submits the
            // value.
            player.findViewById(R.id.image_speed_edit).performClick();
            typed.setText(entries[i]);
            player.findViewById(R.id.image_speed_edit).performClick();
            assertSpeed(entries[i], kept[i]);
        }
        player.onBackPressed();

        tapControl(player, R.id.video_overlay_setting);
        MediaDevice.click(player.getWindow().getDecorView(), player.getString(R.string.player_setting_ab_repeat));
        MediaDevice.run(3_000);
        player.findViewById(R.id.text_repeat_a).performClick();
        // A is set near 3 s, and a double tap on the left then steps back 10 s, so B would fall
        // before A. B is refused with an error toast, and its label stays "B".
        doubleTap(player.findViewById(R.id.surface_overlay_view), 0.1f);
        player.findViewById(R.id.text_repeat_b).performClick();
        assertEquals(player.getString(R.string.player_ab_repeat_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("B", ((TextView) player.findViewById(R.id.text_repeat_b)).getText().toString());
    }

    @Test
    public void playModeDecidesWhatFollowsTheEndAndTheSleepTimerStopsPlaybackWhenItRunsOut() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        // With PlayMode.create(1, 0), the end of beach prepares beach again from the start, so the
        // position is under 5 s.
        PlayerManager.getInstance().setSettings(PlayMode.create(1, 0));
        drag(player, 0.98f);
        phone.expect("prepared beach", "playing");
        assertTrue(position() < 5_000);

        tapControl(player, R.id.video_overlay_setting);
        MediaDevice.click(player.getWindow().getDecorView(), player.getString(R.string.player_sleep_10));
        player.onBackPressed();
        // Ten minutes on the main looper's clock let the sleep timer run out and pause playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        phone.expect("paused");
        MediaDevice.assertShows(player.getWindow().getDecorView(), player.getString(R.string.player_more_sleeping));
        player.onBackPressed();

        // With PlayMode.create(1, 3), the end of the video closes the player and playback stops.
        PlayerManager.getInstance().setSettings(PlayMode.create(1, 3));
        tapControl(player, R.id.video_overlay_play);
        drag(player, 0.98f);
        assertTrue(MediaDevice.waitFor(player::isFinishing, 5_000));
        assertFalse(PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void subtitleFilesParseToCuesThatTheTrackFindsInTimeWithTheOffset() throws IOException {
        // The first cue has text after its end time, italic tags and an {\an8} tag; the tags are
        // dropped, and its two lines are joined with a newline. The second cue has a bad start
        // time, so it is skipped.
        SubtitleTrack srt = parse(new SrtLyricParser(), "movie.srt", "1\n00:00:01,000 --> 00:00:02,500 X1:40\n<i>Hello</i>\n"
                + "{\\an8}there\n\n2\n00:00:bad --> 00:00:04,000\nskipped\n\n3\n00:00:05,000 --> 00:00:06,000\nBye\n");
        assertEquals("Hello\nthere", srt.findAt(1_500, 0).getText());
        assertNull(srt.findAt(3_000, 0));
        assertEquals("Bye", srt.findAt(5_500, 0).getText());
        // The offset is taken off the position: 2000 with an offset of 500 looks up 1500, inside
        // the first cue, and 1200 looks up 700, before it.
        assertEquals("Hello\nthere", srt.findAt(2_000, 500).getText());
        assertNull(srt.findAt(1_200, 500));

        // In ASS the text is the last field, so its comma stays; {\i1} is dropped and \N becomes a
        // newline.
        SubtitleTrack ass = parse(new AssLyricParser(), "movie.ass", "[Events]\nFormat: Layer, Start, End, Style, Name, "
                + "MarginL, MarginR, MarginV, Effect, Text\nDialogue: 0,0:00:01.50,0:00:03.00,Default,,0,0,0,,{\\i1}Yes, sir\\Nnow\n");
        assertEquals("Yes, sir\nnow", ass.findAt(2_000, 0).getText());

        SubtitleTrack smi = parse(new SmiLyricParser(), "movie.smi",
                "<SAMI><BODY>\n<SYNC Start=1000><P>One\n<SYNC Start=2000><P>&nbsp;\n<SYNC Start=3000><P>Two\n</BODY></SAMI>\n");
        // A SAMI cue lasts until the next SYNC, so the &nbsp; entry at 2000 leaves nothing shown,
        // and Two, the last cue, still holds at 7999.
        assertEquals("One", smi.findAt(1_500, 0).getText());
        assertNull(smi.findAt(2_500, 0));
        assertEquals("Two", smi.findAt(7_999, 0).getText());
    }

    /** The speed the player runs at, which it takes on its own thread. */
    private static void assertSpeed(String asked, float expected) {
        // The result of the wait is ignored, and the assertion after it labels a failure with the
        // asked value.
        MediaDevice.waitFor(() -> VideoController.getInstance().getPlaybackSpeed() == expected, 2_000);
        assertEquals(asked, expected, VideoController.getInstance().getPlaybackSpeed(), 0.001f);
    }

    private static SubtitleTrack parse(LyricParser parser, String name, String text) throws IOException {
        // Each file goes to target/subtitles under the working directory in UTF-8, and the parser
        // gets both its path and a SubtitleFileSource for it.
        File file = new File("target/subtitles", name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return parser.parse(file.getPath(), SubtitleFileSource.of(file.getPath()));
    }
}
