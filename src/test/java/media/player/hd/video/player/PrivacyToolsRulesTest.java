/*
 * Drives the private-folder and video-tool features under Robolectric and checks their rules from
 * outside. The rules are the PIN lock's lockout after wrong tries, which permissions count as
 * storage access, when a screen-off asks for a relock, how duplicate videos are grouped, where the
 * large-video cut lies, and how hiding and unhiding move a video's file. The helpers at the end
 * write test files, switch the screen off and on, grant all-files access through the app-ops
 * shadow and tap PIN keys. The tests share singleton preferences and static state, so each test
 * sets the values it relies on before acting.
 */
package media.player.hd.video.player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.MediaDatabase;
import app.hide.MediaHideManager;
import app.media.util.PermissionUtil;
import app.media.util2.DownloadDirs;
import app.media.util2.DuplicateFinder;
import app.media.util2.VideoPlayerPrefs;
import app.mediasync.MediaScanner2;
import app.playback.ScreenStateWatcher;
import app.setting.ActionType;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.VideoPrivacyActivity;
import com.prisario.music.activity.video.clean.VideoCleanHelper;

import duplicate.DuplicateGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules under the private folder and the video tools. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyToolsRulesTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own device; its
     * app is the Context that every test launches from and grants permissions on.
     */
    private final MediaDevice device = new MediaDevice();

    @Test
    public void fiveWrongPinsBlockTheLockForThirtySeconds() {
        // The test relies on lock style 1 showing the digit keys that pin() taps, with 1234 as the
        // right PIN and 0000 as a wrong one.
        VideoPlayerPrefs.getInstance().setLockStyle(1);
        VideoPlayerPrefs.getInstance().setHidePassword("1234");
        Activity lock = device.launch(new Intent(device.app, LockActivity.class));
        for (int i = 0; i < 5; i++) {
            pin(lock, "0000");
        }
        // Right after the fifth wrong entry the screen must show the try-later text formatted with
        // 29 seconds, and while it is shown even the right PIN leaves the lock screen open.
        MediaDevice.assertShows(lock.getWindow().getDecorView(), lock.getString(R.string.lock_try_later, 29));
        pin(lock, "1234");
        assertFalse(lock.isFinishing());

        // Moving the main looper's clock 31 seconds past the block lets the same right PIN
        // through, which finishes the lock screen with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        pin(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void storagePermissionIsPartialOrFullMediaAccess() {
        // A fresh Robolectric app holds none of the media permissions, so storage access starts
        // false; the user-selected visual media permission alone is already enough.
        assertFalse(PermissionUtil.hasStoragePermission(device.app));
        shadowOf(device.app).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        assertTrue(PermissionUtil.hasStoragePermission(device.app));
        shadowOf(device.app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        assertTrue(PermissionUtil.hasStoragePermission(device.app));
        // With both media permissions denied again, the all-files-access app-op alone must still
        // count as storage permission.
        shadowOf(device.app).denyPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_VIDEO);
        allFilesAccess();
        assertTrue(PermissionUtil.hasStoragePermission(device.app));
    }

    @Test
    public void screenOffRelocksAfterAMinuteOrAtOnceAsSet() {
        // needsRefresh is static and keeps its value between tests, so it is reset first; the
        // default relock delay lies between 50 and 61 seconds off, since 50 leaves it false and 61
        // sets it.
        ScreenStateWatcher.needsRefresh = false;
        screenOff(Duration.ofSeconds(50));
        assertFalse(ScreenStateWatcher.needsRefresh);
        screenOff(Duration.ofSeconds(61));
        assertTrue(ScreenStateWatcher.needsRefresh);

        ScreenStateWatcher.needsRefresh = false;
        // Once the preference holds the immediately value, even one second with the screen off is
        // enough to ask for a relock.
        VideoPlayerPrefs.getInstance().setNewLockImmediately(ActionType.TYPE_IMMEDIATELY.getValue());
        screenOff(Duration.ofSeconds(1));
        assertTrue(ScreenStateWatcher.needsRefresh);
    }

    @Test
    public void duplicatesShareTheirFirstMegabyteAndLieInTheDownloadFolder() throws IOException {
        // a and b share the same first MiB (byte 7 set to 1) and differ only in their tails of 1
        // and 2 zero bytes, so they must group although their sizes differ; c's first MiB differs,
        // and elsewhere.mp4 matches a but lies outside the download folder, so neither joins.
        byte[] start = new byte[1024 * 1024];
        start[7] = 1;
        List<MediaItem> items = asList(item(DownloadDirs.getDownloadDir() + "a.mp4", start, 1),
                item(DownloadDirs.getDownloadDir() + "b.mp4", start, 2),
                item(DownloadDirs.getDownloadDir() + "c.mp4", new byte[1024 * 1024], 1),
                item(new File(device.app.getExternalFilesDir(null), "elsewhere.mp4").getPath(), start, 1));
        List<List<DuplicateGroup>> found = new ArrayList<>();
        // The callback receives a list of groups; the test reads the first list it got after the
        // finder has run.
        DuplicateFinder.getInstance().addCallback(found::add);
        DuplicateFinder.getInstance().start(items);
        MediaDevice.run(200);

        // Exactly one group must come back, holding exactly a and b.
        assertEquals(1, found.get(0).size());
        List<String> grouped = new ArrayList<>();
        for (MediaItem each : (List<MediaItem>) found.get(0).get(0).getItems()) {
            grouped.add(each.getPath2());
        }
        assertEquals(2, grouped.size());
        assertTrue(grouped.containsAll(asList(items.get(0).getPath2(), items.get(1).getPath2())));
    }

    @Test
    public void largeVideosAreThoseAboveFiftyMegabytes() {
        // 52,428,800 bytes is 50 × 1024 × 1024, so the second file is one byte below the cut and
        // only big must be in the helper's type 0 list, titled without its extension.
        device.video("Movies/big.mp4", 52_428_800, 90_000);
        device.video("Movies/just under.mp4", 52_428_799, 90_000);
        MediaScanner2.getInstance().scanVideo(false, false);
        VideoCleanHelper.getInstance().refresh();
        MediaDevice.run(200);
        List<MediaItem> large = VideoCleanHelper.getInstance().getItemByType(0).getItems();
        assertEquals(1, large.size());
        assertEquals("big", large.get(0).getTitle2());
    }

    @Test
    public void hiddenVideoKeepsItsPathAndUnhidingNeverOverwrites() {
        // The original length is kept to tell the restored video from the later file of the same
        // name, whose different duration makes it a different length.
        File video = device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        long length = video.length();
        MediaScanner2.getInstance().scanVideo(false, false);
        allFilesAccess();
        VideoPlayerPrefs.getInstance().setQuestionSkip(true);
        Activity screen = device.launch(new Intent(device.app, VideoPrivacyActivity.class));
        MediaHideManager.hideMediaItems(screen, MediaDatabase.queryItemsInSet(1, new MediaSet(-1), false), 1, false);
        // Hiding finishes asynchronously, so the test polls up to five seconds for the hidden list
        // to fill.
        assertTrue(MediaDevice.waitFor(() -> !MediaHideManager.getHiddenVideos(false).isEmpty(), 5_000));
        // Hiding moves the file: the old path no longer exists, the item keeps it as its source
        // data, and its current path lies under a .privacy folder.
        assertFalse(video.exists());
        List<MediaItem> hidden = MediaHideManager.getHiddenVideos(false);
        assertEquals(video.getPath(), hidden.get(0).getSourceData());
        assertTrue(hidden.get(0).getPath2().contains("/.privacy/"));

        // Another file took the old name meanwhile; the unhidden video goes next to it.
        device.video("Movies/Trip/beach.mp4", 5_000_000, 60_000);
        // Unhiding finds beach.mp4 taken, so the video must come back as beach_1.mp4 with its old
        // length, while the newer file keeps its own, different length.
        MediaHideManager.unhideMedia(screen, hidden, 1);
        File restored = new File(video.getParent(), "beach_1.mp4");
        assertTrue(MediaDevice.waitFor(() -> MediaHideManager.getHiddenVideos(false).isEmpty(), 5_000));
        assertEquals(length, restored.length());
        assertTrue(video.exists() && video.length() != length);
    }

    /**
     * Writes start followed by tail zero bytes, creating parent folders first, and returns an item
     * carrying only the path; a 1 MiB start with tail 2 gives a file of 1,048,578 bytes.
     */
    private MediaItem item(String path, byte[] start, int tail) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(start);
            out.write(new byte[tail]);
        }
        MediaItem item = new MediaItem();
        item.setPath(path);
        return item;
    }

    /**
     * Advancing the main looper's clock between the two broadcasts is what makes that much
     * off-time pass, and the final idle lets the screen-on receiver run before the caller checks
     * needsRefresh.
     */
    private void screenOff(Duration off) {
        device.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(off);
        device.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app-op to allowed for this app's uid and package on the
     * shadow AppOpsManager.
     */
    private void allFilesAccess() {
        AppOpsManager appOps = (AppOpsManager) device.app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                device.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Touches the PIN pad's keys. */
    private static void pin(Activity screen, String digits) {
        // Each key is found by its digit text and pressed with a down and an up at (10, 10) 50 ms
        // apart; idling the looper after each key keeps the digits in order before the pad acts on
        // the full entry.
        for (char digit : digits.toCharArray()) {
            View key = MediaDevice.find(screen.getWindow().getDecorView(), String.valueOf(digit));
            long time = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        MediaDevice.run(300);
    }
}
