/*
 * Drives two jobs through the real screens on a MediaDevice seeded with video files: cutting a
 * video, and saving a video's sound as MP3. Each check looks at both the file written and its
 * arrival in the library. Every test starts at the main screen and taps its way to
 * VideoCutActivity or ActivityConvertToMp3. Each change of screen is followed by launching the
 * intent that MediaDevice.nextActivity reports, and the range handles are moved with drag. The
 * third test gives its video an AAC sound track so that the export fails. The helpers dialogView
 * and drag are static, and CutConvertRulesTest reuses them.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.player.PlayerManager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.ffmpegtrimlib.convertmp3.ActivityConvertSuccess;
import com.prisario.ffmpegtrimlib.convertmp3.ActivityConvertToMp3;
import com.prisario.ffmpegtrimlib.convertmp3.VideoTrimView;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.video.VideoCutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Issue G: a video cut from its menu, and a video's sound saved as MP3, from the main screen to their result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutConvertJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own device.
     */
    private final MediaDevice device = new MediaDevice();

    @Test
    public void cutFromTheVideoMenuShowsInTheLibrary() {
        // The name short.mp4 pairs with a small third argument in LibraryScanTest, and small.mp4
        // with a small second one. On that reading this video is 5 000 000 bytes and 300 000 ms
        // (five minutes) long, and half of it is the 02:30 checked below.
        device.video("Movies/Trip/beach.mp4", 5_000_000, 300_000);
        Activity main = device.startToMainScreen();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(1).performClick();
        MediaDevice.assertShows(main.getWindow().getDecorView(), "beach");
        // Opens the row's menu as a dialog, from which the cut entry is tapped.
        main.findViewById(R.id.image_more).performClick();
        MediaDevice.run(500);
        MediaDevice.click(dialogView(), main.getString(R.string.cut_video));
        // The screen is not started by itself: the intent the main screen asked for is taken and
        // launched on the device.
        Activity cut = device.launch(MediaDevice.nextActivity(main));
        assertEquals(VideoCutActivity.class, cut.getClass());
        // The save button becomes enabled once the cut screen's player is ready, the same
        // condition the open helper in CutConvertRulesTest waits for.
        assertTrue(MediaDevice.waitFor(() -> cut.findViewById(R.id.title_save).isEnabled(), 5_000));

        // The user keeps the first half: the right handle goes to the middle of the bar.
        View range = cut.findViewById(R.id.video_cut_range_view);
        // The touch starts 6 dp in from the right edge. Dropping it 6 dp right of the middle keeps
        // that same offset, so the range ends at half of 300 s: 150 s, shown as 02:30.
        float handle = range.getWidth() - cut.getResources().getDisplayMetrics().density * 6;
        drag(range, handle, range.getWidth() / 2f + cut.getResources().getDisplayMetrics().density * 6);
        MediaDevice.assertShows(cut.getWindow().getDecorView(), cut.getString(R.string.cut_video_select_time, "02:30"));
        cut.findViewById(R.id.title_save).performClick();
        MediaDevice.run(500);
        // The suggested name takes number 1 because no earlier cut of this video exists on this
        // device.
        MediaDevice.assertShows(dialogView(), "Cut_beach_1");
        MediaDevice.click(dialogView(), cut.getString(R.string.ok));

        // The full path where the cut is written; the saved-to message and the library are both
        // checked against it.
        String path = Environment.getExternalStorageDirectory() + "/DCIM/VideoPlayerCut/Cut_beach_1.mp4";
        MediaDevice.assertShows(dialogView(), cut.getString(R.string.video_save_to) + path);
        // The library learns of the new file only after the save, so the test polls for up to 5 s.
        assertTrue(MediaDevice.waitFor(() -> device.libraryPaths().contains(path), 5_000));
        // The cut holds the sound up to 150 s, in whole frames of 36 ms.
        try (Cursor row = device.store.db.rawQuery("select duration from video where _data = ?", new String[]{path})) {
            assertTrue(row.moveToFirst());
            // The tolerance of 36 allows one 36 ms frame either side of 150 000 ms.
            assertEquals(150_000, row.getLong(0), 36);
        }
        // The second OK dismisses the result dialog, and the cut screen then finishes.
        MediaDevice.click(dialogView(), cut.getString(R.string.ok));
        assertTrue(cut.isFinishing());
    }

    @Test
    public void videoToMp3FromTheStripEndsOnTheSuccessScreenAndInTheMusicLibrary() {
        // A second video is added so that the search below has something to leave out.
        device.video("Movies/Trip/beach.mp4", 5_000_000, 300_000);
        device.video("Movies/Trip/lake.mp4", 5_000_000, 300_000);
        Activity main = device.startToMainScreen();
        View screen = main.getWindow().getDecorView();
        ((RecyclerView) main.findViewById(R.id.top_recyclerview)).scrollToPosition(5);
        MediaDevice.run(100);
        // The first tap asks for the music permission.
        MediaDevice.click(screen, main.getString(R.string.video_to_mp3));
        MediaDevice.click(dialogView(), main.getString(R.string.usb_allow));
        device.answerPermissions(main, true);
        MediaDevice.click(screen, main.getString(R.string.video_to_mp3));
        Activity select = device.launch(MediaDevice.nextActivity(main));
        ((TabLayout) select.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        select.findViewById(R.id.title1_search).performClick();
        ((TextView) select.findViewById(R.id.title2_edittext)).setText("bea");
        MediaDevice.run(500);
        View allVideos = ((ViewPager) select.findViewById(R.id.select_media_view_pager)).getChildAt(1);
        assertTrue(MediaDevice.texts(allVideos).contains("beach"));
        assertFalse(MediaDevice.texts(allVideos).contains("lake"));
        MediaDevice.click(allVideos, "beach");

        // This player tells the picture's size only once it is prepared; the trim screen plays all the same.
        MediaDevice.Player.sizeAfterPrepared = true;
        MediaDevice.Player.started = false;
        Activity trim = device.launch(MediaDevice.nextActivity(select));
        assertEquals(ActivityConvertToMp3.class, trim.getClass());
        assertTrue(MediaDevice.waitFor(() -> MediaDevice.Player.started, 5_000));
        // The user keeps the second half: the left handle goes to the middle of the strip.
        VideoTrimView strip = trim.findViewById(R.id.video_trim_view);
        // The drag starts 30 dp in from the left, where the left handle is touched, and ends
        // mid-strip. getMinRange then reads as about 150 000 ms, within 1 s.
        drag(strip, trim.getResources().getDisplayMetrics().density * 30, strip.getWidth() / 2f);
        long start = strip.getMinRange();
        assertEquals(150_000, start, 1_000);
        trim.findViewById(R.id.rl_exprot).performClick();
        // Exporting closes the trim screen; the success screen it asked for is launched next.
        MediaDevice.waitFor(trim::isFinishing, 10_000);
        Activity done = device.launch(MediaDevice.nextActivity(trim));
        assertEquals(ActivityConvertSuccess.class, done.getClass());

        File mp3 = new File(Environment.getExternalStorageDirectory(), "VideoPlayer/Download/beach_MP3.mp3");
        MediaDevice.assertShows(done.getWindow().getDecorView(), mp3.getPath());
        // Whole 36-byte frames of 36 ms each, from the start to the end of the video.
        assertEquals(300_000 - start, mp3.length(), 72);
        assertTrue(MediaDevice.waitFor(() -> device.libraryPaths().contains(mp3.getPath()), 5_000));
        // The success screen's trim_btn leads to MusicPlayActivity, with the new MP3 as the
        // player's current item.
        done.findViewById(R.id.trim_btn).performClick();
        MediaDevice.run(500);
        assertEquals(MusicPlayActivity.class.getName(), MediaDevice.nextActivity(done).getComponent().getClassName());
        assertEquals(mp3.getPath(), PlayerManager.getInstance().getCurrentItem().getPath2());
    }

    @Test
    public void videoToMp3FromTheVideoMenuOfAVideoWithAacSoundSaysItFailed() {
        // Its first sound track is AAC, which the engine would have to encode to MP3.
        File talk = new File(Environment.getExternalStorageDirectory(), "Movies/Trip/talk.mp4");
        // The AAC track is registered for the file's path before the video exists or is read, so
        // the extractor reports it when the trim screen opens the file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(talk.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), new byte[64]);
        device.video("Movies/Trip/talk.mp4", 5_000_000, 300_000);
        Activity main = device.startToMainScreen();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(1).performClick();
        MediaDevice.assertShows(main.getWindow().getDecorView(), "talk");
        main.findViewById(R.id.image_more).performClick();
        MediaDevice.run(500);
        // The first menu choice only triggers the permission request. After it is granted, the
        // menu is opened and the choice is made again.
        MediaDevice.click(dialogView(), main.getString(R.string.lefy_menu_video_to_mp3));
        MediaDevice.click(dialogView(), main.getString(R.string.usb_allow));
        device.answerPermissions(main, true);
        main.findViewById(R.id.image_more).performClick();
        MediaDevice.run(500);
        MediaDevice.click(dialogView(), main.getString(R.string.lefy_menu_video_to_mp3));

        Activity trim = device.launch(MediaDevice.nextActivity(main));
        assertEquals(ActivityConvertToMp3.class, trim.getClass());
        trim.findViewById(R.id.rl_exprot).performClick();
        assertTrue(MediaDevice.waitFor(() -> trim.getString(R.string.vt_failed).equals(ShadowToast.getTextOfLatestToast()), 5_000));
        // After the failure the screen is back to where it started: the progress view is hidden
        // and the export button can be pressed again.
        assertEquals(View.GONE, trim.findViewById(R.id.convert_progress_view).getVisibility());
        assertTrue(trim.findViewById(R.id.rl_exprot).isEnabled());
        // No partial MP3 is left under the name the export would have used.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VideoPlayer/Download/talk_MP3.mp3").exists());
    }

    /** The view of the dialog on top. */
    static View dialogView() {
        // Takes the most recent dialog Robolectric recorded. If no dialog was ever shown, this is
        // null and the next line throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** A finger that goes down at one x, moves to the other and lifts. */
    static void drag(View view, float fromX, float toX) {
        // All three events use the same y, at 70% of the view's height, so only x changes.
        float y = view.getHeight() * 0.7f;
        // The events share one down time, with the move at +100 ms and the lift at +200 ms, as a
        // real finger's stream would have.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, toX, y, 0));
        // Gives the view 300 ms to act on the gesture before the caller inspects it.
        MediaDevice.run(300);
    }
}
