/*
 * Checks the edge rules under cutting and converting. It covers how VtaCommoned.extractAudioMp3
 * writes a time range into the ffmpeg argument list, and that a cut range cannot shrink below one
 * second. It also checks that the suggested name skips a file already on disk and a typed name
 * that is taken is refused, and that a cut the engine cannot write reports an error and leaves no
 * file. The screen tests open VideoCutActivity directly through open and reuse drag and dialogView
 * from CutConvertJobsTest.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.prisario.ffmpegtrimlib.convertmp3.VtaCommoned;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.VideoCutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** Issue G: the rules under cutting and converting: times in the command, the shortest cut, a taken name, a failed cut. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutConvertRulesTest {

    private final MediaDevice device = new MediaDevice();

    @Test
    public void theCommandTakesTheRangeAsHoursMinutesSecondsAndMillis() {
        String out = Environment.getExternalStorageDirectory() + "/Download/a.mp3";
        // Worked values: 3 723 456 ms is 3 723 s and 456 ms, which is 1 h 2 min 3 s, so
        // 01:02:03.456. 36 000 005 ms is 10 h and 5 ms, so 10:00:00.005. With false and null as
        // the last two arguments, nothing follows -y but the output path.
        assertArrayEquals(new String[]{"ffmpeg", "-d", "-i", "/in/a.mp4", "-vn", "-ss", "01:02:03.456", "-to", "10:00:00.005", "-y", out},
                VtaCommoned.extractAudioMp3("/in/a.mp4", out, 3_723_456, 36_000_005, false, null));
    }

    @Test
    public void cutKeepsOneSecondAtLeastAndOffersANameNotYetTaken() throws IOException {
        File video = device.video("Movies/Trip/beach.mp4", 5_000_000, 300_000);
        File taken = new File(Environment.getExternalStorageDirectory(), "DCIM/VideoPlayerCut/Cut_beach_1.mp4");
        taken.getParentFile().mkdirs();
        // An empty file holds the name Cut_beach_1 so that the screen must offer another.
        // createNewFile returning true proves the name was free before.
        assertTrue(taken.createNewFile());
        Activity cut = open(video);

        // The right handle pulled onto the left one stops a second after it.
        View range = cut.findViewById(R.id.video_cut_range_view);
        // Drags the right handle all the way to x 0, past the left handle.
        CutConvertJobsTest.drag(range, range.getWidth() - cut.getResources().getDisplayMetrics().density * 6, 0);
        // The range stops at one second, shown as 00:01, rather than closing to nothing.
        MediaDevice.assertShows(cut.getWindow().getDecorView(), cut.getString(R.string.cut_video_select_time, "00:01"));

        cut.findViewById(R.id.title_save).performClick();
        MediaDevice.run(500);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edit);
        // Number 1 is taken on disk, so the dialog offers the next number.
        assertEquals("Cut_beach_2", name.getText().toString());
        // Typing the taken name back in is refused with the name_exist toast, and the name dialog
        // stays open for another try.
        name.setText("Cut_beach_1");
        MediaDevice.click(CutConvertJobsTest.dialogView(), cut.getString(R.string.ok));
        assertEquals(cut.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cutThatTheEngineCannotWriteSaysSoAndClosesTheProgress() {
        // Android has no muxer for Matroska, so neither has the engine.
        File video = device.video("Movies/Trip/talk.mkv", 5_000_000, 300_000);
        Activity cut = open(video);
        cut.findViewById(R.id.title_save).performClick();
        MediaDevice.run(500);
        // Accepts the suggested name, which starts the cut.
        MediaDevice.click(CutConvertJobsTest.dialogView(), cut.getString(R.string.ok));
        assertTrue(MediaDevice.waitFor(() -> cut.getString(R.string.video_cut_error).equals(ShadowToast.getTextOfLatestToast()), 5_000));
        // The progress dialog is closed once the error is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/VideoPlayerCut/Cut_talk_1.mkv").exists());
    }

    /** The cut screen as the video menu opens it, once its player is ready. */
    private Activity open(File video) {
        // Passes the video as a MediaItem under the "video" extra, holding only its path.
        MediaItem item = new MediaItem();
        item.setPath(video.getPath());
        Activity cut = device.launch(new Intent(device.app, VideoCutActivity.class).putExtra("video", item));
        // Returns the screen only once save is enabled, that is, once its player is ready.
        assertTrue(MediaDevice.waitFor(() -> cut.findViewById(R.id.title_save).isEnabled(), 5_000));
        return cut;
    }
}
