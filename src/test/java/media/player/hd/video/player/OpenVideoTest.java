/*
 * Sends VIEW intents to whichever activity the manifest resolves, once for a generated video and
 * once for a missing file, and follows where the opener goes. The existing file becomes
 * PlayerManager's current item and VideoPlayActivity starts. The missing file gives the
 * not-scanned toast and leads to MainActivity.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import app.player.PlayerManager;

import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.activity.video.VideoPlayIntentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Issue B: a video opened from another app reaches the player with the file in its queue. */
@RunWith(RobolectricTestRunner.class)
public class OpenVideoTest {

    private final MediaDevice device = new MediaDevice();

    @Test
    public void viewIntentQueuesTheVideoInThePlayerOrSaysTheFileIsMissing() {
        File video = device.video("Download/clip.mp4", 5_000_000, 90_000);
        Activity opener = device.launch(view(video));
        assertEquals(VideoPlayIntentActivity.class, opener.getClass());
        // Granting permissions lets the opener handle the file and finish.
        device.answerPermissions(opener, true);
        assertTrue(MediaDevice.waitFor(opener::isFinishing, 10_000));
        Intent next = MediaDevice.nextActivity(opener);
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        // The player's queue is set before its screen is launched.
        assertEquals(video.getPath(), PlayerManager.getInstance().getCurrentItem().getPath2());
        device.launch(next);

        Activity missing = device.launch(view(new File(video.getParent(), "gone.mp4")));
        assertTrue(MediaDevice.waitFor(missing::isFinishing, 10_000));
        assertEquals(missing.getString(R.string.music_not_scanned), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), MediaDevice.nextActivity(missing).getComponent().getClassName());
    }

    /** The VIEW intent another app sends for the file, routed by the manifest as the system does. */
    private Intent view(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "video/mp4");
        // resolveActivity matches the intent against the manifest's intent filters, so the test
        // reaches the activity the system would pick.
        ActivityInfo target = device.app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        return intent.setClassName(target.packageName, target.name);
    }
}
