/*
 * Robolectric tests that open the video player from the main screen's list through a PlayerScreen
 * and drive each of its jobs as a user would, using taps, drags and hand-built touch events on the
 * overlay, clicks on labelled views, and dialogs found through ShadowDialog. After each action a
 * test checks the screen's texts, the shared singletons PlayerManager, VideoController and
 * VideoPlayerPrefs, the MediaDatabase, toasts and started intents. Every test opens the player and
 * calls expect with "prepared beach" and "playing" before touching a control, because the later
 * checks assume the beach video is already playing. Playback time is advanced with
 * MediaDevice.run, runRealTime or waitFor, so the length of each wait sets how far a position
 * moves.
 */
package media.player.hd.video.player;

import static media.player.hd.video.player.PlayerScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.audio.VideoController;
import androidx.recyclerview.widget.RecyclerView;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.mediaplayer.player.floating.VideoFloatingView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import app.media.util2.VideoPlayerPrefs;
import app.database.MediaDatabase;
import app.player.PlayerManager;
import util.ListUtil;

import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Issue D: the video player's jobs, each from the video list on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJobsTest {

    /**
     * JUnit builds a fresh test object for every test method, so each test gets its own
     * PlayerScreen.
     */
    private final PlayerScreen phone = new PlayerScreen();

    @Test
    public void playShowsTheVideoWithItsControlsMovesThroughTheQueueAndPausesOnLeaving() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        // A tap in the middle of the overlay brings up the controls, so the title, the length
        // "01:30" (90 s for beach) and the seek bar can be checked as shown.
        tap(player.findViewById(R.id.surface_overlay_view), 0.5f);
        View screen = player.getWindow().getDecorView();
        MediaDevice.assertShows(screen, "beach");
        MediaDevice.assertShows(screen, "01:30");
        assertTrue(player.findViewById(R.id.video_overlay_seek).isShown());
        tapControl(player, R.id.video_overlay_play);
        phone.expect("paused");
        tapControl(player, R.id.video_overlay_play);
        phone.expect("playing");
        tapControl(player, R.id.video_overlay_next);
        phone.expect("prepared sea");
        // The player takes one queue step a second; the clock it reads is the wall clock.
        MediaDevice.runRealTime(1_000);
        tapControl(player, R.id.video_overlay_previous);
        phone.expect("prepared beach");

        // Repeat all: at the end of a video the next one plays.
        drag(player, 0.99f);
        // With the bar at 0.99 of the 90 s video, about 0.9 s is left, so 2 s of playing runs past
        // the end and the next queue entry, sea, is prepared.
        MediaDevice.run(2_000);
        phone.expect("prepared sea");

        // Leaving through Home pauses here; the background-play test changes a setting first to
        // keep it playing.
        phone.device.home(player);
        phone.expect("paused");
    }

    @Test
    public void seekBarDoubleTapStepsAndLongPressAtDoubleSpeed() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        drag(player, 0.5f);
        // The bar's own progress after the drag is the reference: a half drag of a 90 s video
        // lands near 45 s, above the 30_000 floor, and the player's position must match it within
        // 1.5 s.
        int dragged = ((SeekBar2) player.findViewById(R.id.video_overlay_seek)).getProgress();
        assertTrue(dragged > 30_000);
        assertEquals(dragged, position(), 1_500);

        View screen = player.findViewById(R.id.surface_overlay_view);
        int before = position();
        // A double tap near the right side (0.9) jumps forward 10 s and one near the left side
        // (0.1) jumps back 10 s; the 1.5 s tolerance covers playback between the reading and the
        // seek.
        doubleTap(screen, 0.9f);
        assertEquals(before + 10_000, position(), 1_500);
        before = position();
        doubleTap(screen, 0.1f);
        assertEquals(before - 10_000, position(), 1_500);

        long down = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the finger stays down; holding it switches the speed to 2.0
        // and shows the tip, and waitFor gives the controller up to 2 s to take the new speed
        // before the hard assertion.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 200, 0));
        MediaDevice.waitFor(() -> VideoController.getInstance().getPlaybackSpeed() == 2.0f, 2_000);
        assertEquals(2.0f, VideoController.getInstance().getPlaybackSpeed(), 0.01f);
        MediaDevice.assertShows(player.getWindow().getDecorView(), player.getString(R.string.long_press_double_speed_tip, "2.0x"));
        // The matching ACTION_UP, with the same down time and 1 s later, ends the press, and the
        // speed goes back to 1.0.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 1_000, MotionEvent.ACTION_UP, 160, 200, 0));
        MediaDevice.waitFor(() -> VideoController.getInstance().getPlaybackSpeed() == 1.0f, 2_000);
        assertEquals(1.0f, VideoController.getInstance().getPlaybackSpeed(), 0.01f);
    }

    @Test
    public void speedPanelSetsThePlaybackSpeed() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        tapControl(player, R.id.video_overlay_speed);
        View screen = player.getWindow().getDecorView();
        // The 2.0x choice is checked on the platform player's PlaybackParams rather than only on
        // the controller, after 300 ms for it to reach the player.
        MediaDevice.click(screen, "2.0x");
        MediaDevice.run(300);
        assertEquals(2.0f, platformPlayer().getPlaybackParams().getSpeed(), 0.01f);
        EditText typed = player.findViewById(R.id.tv_curr_sp);
        // A lone "." cannot be read as a number, so submitting it with IME_ACTION_DONE must leave
        // the speed at 2.0.
        typed.setText(".");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("text that is no number keeps the speed", 2.0f, platformPlayer().getPlaybackParams().getSpeed(), 0.01f);
        player.onBackPressed();
        // After back is pressed, tapping the overlay shows the speed as "2.0X" with a capital X,
        // while the panel's entry reads "2.0x".
        tapControl(player, R.id.video_overlay_seek);
        MediaDevice.assertShows(screen, "2.0X");
    }

    @Test
    public void abRepeatLoopsBetweenTheTwoPoints() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        tapControl(player, R.id.video_overlay_setting);
        MediaDevice.click(player.getWindow().getDecorView(), player.getString(R.string.player_setting_ab_repeat));
        assertTrue(player.findViewById(R.id.video_ab_view).isShown());
        // The 2 s and 3 s waits space the points: A lands near 2 s and B at least 2 s after it,
        // which the assertion checks with both values in its message.
        MediaDevice.run(2_000);
        player.findViewById(R.id.text_repeat_a).performClick();
        int a = VideoController.getInstance().getRepeatStart();
        MediaDevice.run(3_000);
        player.findViewById(R.id.text_repeat_b).performClick();
        int b = VideoController.getInstance().getRepeatEnd();
        assertTrue(a + " " + b, b > a + 2_000);
        player.findViewById(R.id.apply_tv).performClick();
        assertTrue(VideoController.getInstance().isAbRepeatOn());
        // Twenty 500 ms steps cover 10 s, several times the span from A to B, so playback must
        // wrap back to A more than once. The 500 ms before A and the 1 s after B allow for the
        // seek back and the step size.
        for (int i = 0; i < 20; i++) {
            MediaDevice.run(500);
            assertTrue(a + " " + position() + " " + b, position() >= a - 500 && position() <= b + 1_000);
        }
    }

    @Test
    public void queueOverlayReordersPlaysATappedVideoAndChangesThePlayMode() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        tapControl(player, R.id.video_overlay_queue);
        View screen = player.getWindow().getDecorView();
        // Clicking the play mode label cycles it, so the play_mode_list_cycle label turns into the
        // play_mode_list_rand label.
        MediaDevice.assertShows(screen, player.getString(R.string.play_mode_list_cycle));
        MediaDevice.click(screen, player.getString(R.string.play_mode_list_cycle));
        MediaDevice.assertShows(screen, player.getString(R.string.play_mode_list_rand));

        RecyclerView list = player.findViewById(R.id.queue_overlay_recycler);
        View first = list.getChildAt(0);
        List<MediaItem> queue = PlayerManager.getInstance().getQueue(false);
        long down = SystemClock.uptimeMillis();
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // Past the next row, short of the list's bottom edge, where the list would scroll on its own.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The 700 ms hold before any move is what picks up the row; the moves then go down in ten
        // 20 ms steps before the finger is lifted.
        MediaDevice.run(700);
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 700 + step * 20, MotionEvent.ACTION_MOVE,
                    x, y + first.getHeight() * 1.25f * step / 10, 0));
            MediaDevice.run(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1_000, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.25f, 0));
        MediaDevice.run(500);
        // Dropping the first row past the second swaps them, so the queue must now hold the second
        // entry ahead of the first.
        assertEquals(Arrays.asList(queue.get(1), queue.get(0)), PlayerManager.getInstance().getQueue(false));

        // Clicking a row by its title starts that video and closes the overlay.
        MediaDevice.click(screen, "sea");
        phone.expect("prepared sea");
        assertFalse(list.isShown());
    }

    @Test
    public void bookmarksAreAddedJumpedToRenamedDeletedAndLoadedWithTheVideo() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        View screen = player.getWindow().getDecorView();
        tapControl(player, R.id.video_overlay_setting);
        MediaDevice.click(screen, player.getString(R.string.play_bookmark));
        // 3 s of playing puts the bookmark past 2 s, so it can be told apart from the start.
        MediaDevice.run(3_000);
        MediaDevice.click(screen, player.getString(R.string.add));
        RecyclerView list = player.findViewById(R.id.recyclerview);
        assertTrue(MediaDevice.waitFor(() -> list.getChildCount() == 1, 3_000));
        // The bookmark is stored under the current item's id, and its stored position is the value
        // that the later jump is compared against.
        VideoBookmark stored = (VideoBookmark) MediaDatabase.queryBookmarks(PlayerManager.getInstance().getCurrentItem().getId()).get(0);
        long mark = stored.getPosition();
        assertTrue(mark > 2_000);
        // 4 more seconds move the position well away from the mark, so the jump back on clicking
        // the row shows within the 1.5 s tolerance.
        MediaDevice.run(4_000);
        list.getChildAt(0).performClick();
        MediaDevice.run(300);
        assertEquals(mark, position(), 1_500);

        // The row's more button opens a menu whose rename entry brings up a dialog; the new title
        // "Sunset" must then appear in the list.
        list.getChildAt(0).findViewById(R.id.image_more).performClick();
        MediaDevice.run(300);
        choose(player.getString(R.string.rename));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.video_rename_edit)).setText("Sunset");
        rename.findViewById(R.id.dialog_button_ok).performClick();
        MediaDevice.assertShows(list, "Sunset");

        // Reopening loads the bookmark with the video: it appears as one entry in the seek bar's
        // private tagPoints list, which is read by reflection and waited for up to 3 s.
        VideoPlayActivity again = phone.reopen(player);
        phone.expect("prepared beach");
        SeekBar2 bar = again.findViewById(R.id.video_overlay_seek);
        assertTrue(MediaDevice.waitFor(() -> ListUtil.size(ReflectionHelpers.getField(bar, "tagPoints")) == 1, 3_000));

        tapControl(again, R.id.video_overlay_setting);
        MediaDevice.click(again.getWindow().getDecorView(), again.getString(R.string.play_bookmark));
        RecyclerView marks = again.findViewById(R.id.recyclerview);
        assertTrue(MediaDevice.waitFor(() -> marks.getChildCount() == 1, 3_000));
        // Deleting through the more menu must empty both the list and the rows stored for the item
        // in the database.
        marks.getChildAt(0).findViewById(R.id.image_more).performClick();
        MediaDevice.run(300);
        choose(again.getString(R.string.video_delete));
        assertTrue(MediaDevice.waitFor(() -> marks.getChildCount() == 0, 3_000));
        assertTrue(MediaDatabase.queryBookmarks(PlayerManager.getInstance().getCurrentItem().getId()).isEmpty());
    }

    @Test
    public void videoOpenedAgainResumesWhereItStoppedAndOffersToStartOver() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        // After 6 s the position is saved; on reopening, playback resumes between 1 s before it
        // and 4 s after it, and the upper margin covers playing during the reopen.
        MediaDevice.run(6_000);
        int left = position();
        VideoPlayActivity again = phone.reopen(player);
        phone.expect("prepared beach", "playing");
        assertTrue(left + " " + position(), position() > left - 1_000 && position() < left + 4_000);
        View prompt = again.findViewById(R.id.tv_start_over);
        assertTrue(prompt.isShown());
        // The start-over prompt seeks back to the beginning, so within 300 ms the position is
        // under 1 s.
        prompt.performClick();
        MediaDevice.run(300);
        assertTrue(position() < 1_000);
    }

    @Test
    public void screenshotWritesAPngOfTheFrame() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        // Capturing writes exactly one file into DCIM/Screenshots on external storage. The file
        // must decode as a bitmap of non-zero size, and the toast gives its path after the
        // video_save_to text.
        tapControl(player, R.id.video_overlay_capture);
        MediaDevice.run(1_000);
        File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots").listFiles();
        assertEquals(1, shots.length);
        Bitmap png = BitmapFactory.decodeFile(shots[0].getPath());
        assertTrue(png.getWidth() > 0 && png.getHeight() > 0);
        assertEquals(player.getString(R.string.video_save_to) + shots[0].getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreMenuNightModeMirrorPlayModeAudioTrackFavouriteShareAndDelete() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        tapControl(player, R.id.video_overlay_setting);
        View screen = player.getWindow().getDecorView();
        // The settings entries are clicked in order: night mode shows a cover view, mirror flips
        // the texture view to a Y rotation of 180, and the play mode label cycles.
        MediaDevice.click(screen, player.getString(R.string.video_left_menu_night_mode));
        assertTrue(player.findViewById(R.id.night_mode_cover_view).isShown());
        MediaDevice.click(screen, player.getString(R.string.player_setting_mirror));
        assertEquals(180f, player.getTextureView().getRotationY(), 0f);
        MediaDevice.click(screen, player.getString(R.string.play_mode_list_cycle));
        MediaDevice.assertShows(screen, player.getString(R.string.play_mode_list_rand));

        // Choosing the none_audio entry in the track dialog closes the dialog and stores track
        // index 0 on the current item.
        MediaDevice.click(screen, player.getString(R.string.player_select_audio_text));
        Dialog tracks = ShadowDialog.getLatestDialog();
        MediaDevice.assertShows(tracks.getWindow().getDecorView(), player.getString(R.string.none_audio));
        MediaDevice.click(tracks.getWindow().getDecorView(), player.getString(R.string.none_audio));
        assertFalse(tracks.isShowing());
        assertEquals(0, PlayerManager.getInstance().getCurrentItem().getAudioTrackIndex());

        MediaDevice.click(screen, player.getString(R.string.favorite));
        assertTrue(PlayerManager.getInstance().getCurrentItem().isFavorite());

        // Sharing starts a chooser whose wrapped intent is ACTION_SEND.
        MediaDevice.click(screen, player.getString(R.string.share));
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Deleting after confirming in the dialog finishes the player, and within 5 s the main
        // screen's texts no longer contain beach.
        MediaDevice.click(screen, player.getString(R.string.video_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(MediaDevice.waitFor(player::isFinishing, 5_000));
        assertTrue(MediaDevice.waitFor(() -> !MediaDevice.texts(phone.main.getWindow().getDecorView()).contains("beach"), 5_000));
    }

    @Test
    public void sleepTimerAtTheEndOfTheVideoStopsPlayback() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        tapControl(player, R.id.video_overlay_setting);
        MediaDevice.click(player.getWindow().getDecorView(), player.getString(R.string.player_sleep_end));
        // Choosing the end of the video is confirmed by a toast, and back is pressed before the
        // seek bar is dragged.
        assertEquals(player.getString(R.string.player_sleep_the_end_toast_text), ShadowToast.getTextOfLatestToast());
        player.onBackPressed();
        // At 0.98 of 90 s about 1.8 s remain. At the end playback pauses instead of moving on, it
        // is still stopped 3 s later, and the sleeping text is shown.
        drag(player, 0.98f);
        phone.expect("paused");
        MediaDevice.run(3_000);
        assertFalse(PlayerManager.getInstance().isPlaying());
        MediaDevice.assertShows(player.getWindow().getDecorView(), player.getString(R.string.player_more_sleeping));
    }

    @Test
    public void subtitleBesideTheVideoShowsInTimeItsLookIsSetAndAnotherFileIsPicked() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies/Trip");
        folder.mkdirs();
        // beach.srt has two cues, from 0.5 to 5 s and from 6 to 9 s. other.srt has one cue over
        // the whole 90 s, so it shows at any position once it is picked.
        Files.write(new File(folder, "beach.srt").toPath(),
                "1\n00:00:00,500 --> 00:00:05,000\nHello beach\n\n2\n00:00:06,000 --> 00:00:09,000\nLater\n".getBytes());
        Files.write(new File(folder, "other.srt").toPath(), "1\n00:00:00,000 --> 00:01:30,000\nOther words\n".getBytes());
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        TextView subtitle = player.findViewById(R.id.player_subtitle_view);
        // The first cue must appear and be visible within 5 s, and the second must replace it
        // within 8 s more.
        assertTrue(MediaDevice.waitFor(() -> "Hello beach".contentEquals(subtitle.getText()) && subtitle.isShown(), 5_000));
        assertTrue(MediaDevice.waitFor(() -> "Later".contentEquals(subtitle.getText()), 8_000));

        tapControl(player, R.id.video_overlay_setting);
        View screen = player.getWindow().getDecorView();
        MediaDevice.click(screen, player.getString(R.string.subtitle));
        MediaDevice.assertShows(screen, "beach.srt");
        RecyclerView colours = (RecyclerView) ((ViewGroup) player.findViewById(R.id.subtitle_color_select)).getChildAt(0);
        // Swatch index 2 sets the subtitle's text colour at once, and a half drag of the size bar
        // stores a size of about 36.
        colours.getChildAt(2).performClick();
        assertEquals(0xfff82929, subtitle.getCurrentTextColor());
        drag((SeekBar2) player.findViewById(R.id.subtitle_size_select), 0.5f);
        assertEquals(36, VideoPlayerPrefs.getInstance().getSubtitleSize(), 3);
        View plus = player.findViewById(R.id.subtitle_offset_plus);
        long down = SystemClock.uptimeMillis();
        // A short DOWN and UP 50 ms apart counts as one press of plus and leaves the item's offset
        // at 100.
        plus.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(100, PlayerManager.getInstance().getCurrentItem().getLyricOffset());

        // Another file from the folder: all-files access is asked for first.
        player.findViewById(R.id.subtitle_local).performClick();
        MediaDevice.run(300);
        // Allowing in the dialog starts the settings screen for a result. The test then grants the
        // app op through the shadow AppOpsManager and returns RESULT_OK to the player.
        MediaDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), player.getString(R.string.usb_allow));
        ShadowActivity.IntentForResult asked = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
        AppOpsManager appOps = (AppOpsManager) player.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(player).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // With access granted, the second click lists the folder's files, and choosing other.srt
        // must replace the text shown.
        player.findViewById(R.id.subtitle_local).performClick();
        MediaDevice.run(1_000);
        MediaDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "other.srt");
        assertTrue(MediaDevice.waitFor(() -> "Other words".contentEquals(subtitle.getText()), 5_000));
    }

    @Test
    public void floatingWindowAsksForTheOverlayPermissionKeepsPlayingAndReturnsToFullScreen() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        tapControl(player, R.id.video_overlay_float);
        // Without the overlay permission the first tap only asks. Allowing starts the overlay
        // settings screen from the application context, and ShadowSettings then reports the
        // permission as given.
        MediaDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), player.getString(R.string.usb_allow));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(phone.device.app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);

        // The second tap moves playback into a VideoFloatingView in the last window and finishes
        // the activity; playing goes on, so the position grows over 2 s.
        tapControl(player, R.id.video_overlay_float);
        assertTrue(MediaDevice.waitFor(player::isFinishing, 3_000));
        VideoFloatingView floating = MediaDevice.find(lastWindow(), VideoFloatingView.class);
        assertTrue(floating.isAttachedToWindow());
        int at = position();
        MediaDevice.run(2_000);
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertTrue(position() > at);

        // The full-screen button starts VideoPlayActivity from the application context, and
        // launching that intent keeps playback running with display type 1.
        floating.findViewById(R.id.float_full).performClick();
        Intent full = shadowOf(phone.device.app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), full.getComponent().getClassName());
        phone.device.launch(full);
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(1, PlayerManager.getInstance().getDisplay().getType());
    }

    @Test
    public void playAsAudioAndBackgroundPlayGoOnUnderTheMainScreensMiniController() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        tapControl(player, R.id.video_overlay_setting);
        // Playing as audio finishes the activity and leaves the video under the main screen's mini
        // controller, which shows the title and toggles between play and pause.
        MediaDevice.click(player.getWindow().getDecorView(), player.getString(R.string.player_audio_text));
        assertTrue(MediaDevice.waitFor(player::isFinishing, 3_000));
        View mini = phone.main.findViewById(R.id.video_controller_container);
        MediaDevice.assertShows(mini, "beach");
        assertTrue(PlayerManager.getInstance().isPlaying());
        mini.findViewById(R.id.video_to_audio_play_pause).performClick();
        phone.expect("paused");
        mini.findViewById(R.id.video_to_audio_play_pause).performClick();
        phone.expect("playing");

        // Back to the picture from the mini controller; with background play set to sound, Home keeps it playing.
        mini.findViewById(R.id.video_to_audio_info_layout).performClick();
        VideoPlayActivity again = (VideoPlayActivity) phone.device.launch(MediaDevice.nextActivity(phone.main));
        // The picture comes back with display type 1. After Home with background play set to 2,
        // the display type is 4 and playback is still running 1 s later.
        assertEquals(1, PlayerManager.getInstance().getDisplay().getType());
        VideoPlayerPrefs.getInstance().setBackgroundPlay(2);
        phone.device.home(again);
        MediaDevice.run(1_000);
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(4, PlayerManager.getInstance().getDisplay().getType());
    }

    @Test
    public void subtitleSettingsFromTheVideoListSetColourSizeAndOffset() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies/Trip");
        folder.mkdirs();
        Files.write(new File(folder, "beach.srt").toPath(), "1\n00:00:00,500 --> 00:00:05,000\nHello beach\n".getBytes());
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        // Back is pressed in the player, and then the device goes back to the main screen, where
        // the row's menu is opened.
        player.onBackPressed();
        phone.device.back(player, phone.main);
        View list = phone.main.getWindow().getDecorView();
        View row = MediaDevice.find(list, "beach");
        // The title text sits deep inside the row, so the loop climbs through parents until one
        // holds the row's more button.
        while (row.findViewById(R.id.image_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.image_more).performClick();
        MediaDevice.run(500);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView entries = MediaDevice.find(menu, RecyclerView.class);
        // The subtitle entry sits at the end of the menu, so the list is scrolled to its last item
        // and given 300 ms to lay it out before the click.
        entries.scrollToPosition(entries.getAdapter().getItemCount() - 1);
        MediaDevice.run(300);
        MediaDevice.click(menu, phone.main.getString(R.string.subtitle));
        View settings = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MediaDevice.assertShows(settings, "beach.srt");
        ((ViewGroup) ((ViewGroup) settings.findViewById(R.id.subtitle_color_select)).getChildAt(0)).getChildAt(3).performClick();
        assertEquals(0xffff7000, VideoPlayerPrefs.getInstance().getSubtitleColor());
        drag((SeekBar2) settings.findViewById(R.id.subtitle_size_select), 0.25f);
        assertEquals(22, VideoPlayerPrefs.getInstance().getSubtitleSize(), 3);
        // Two minus presses move the offset two steps. After 1.5 s the label reads "-0.2" once the
        // seconds suffix "s" is removed, which matches the 100 per press seen from plus in the
        // in-player test.
        settings.findViewById(R.id.subtitle_offset_minus).performClick();
        settings.findViewById(R.id.subtitle_offset_minus).performClick();
        MediaDevice.run(1_500);
        assertEquals("-0.2", ((TextView) settings.findViewById(R.id.subtitle_offset_time)).getText().toString().replace("s", ""));
    }

    @Test
    public void lockRotateRatioMuteAndPinchZoom() {
        VideoPlayActivity player = phone.open();
        phone.expect("prepared beach", "playing");
        View screen = player.findViewById(R.id.surface_overlay_view);

        // Locking shows a toast and the locked button and hides the top bar. The two taps on the
        // screen then come while it is locked, and the locked button still unlocks with its own
        // toast.
        tapControl(player, R.id.video_overlay_unlocked);
        assertEquals(player.getString(R.string.play_lock), ShadowToast.getTextOfLatestToast());
        assertTrue(player.findViewById(R.id.video_overlay_locked).isShown());
        assertFalse(player.findViewById(R.id.top_parent).isShown());
        tap(screen, 0.5f);
        tap(screen, 0.5f);
        player.findViewById(R.id.video_overlay_locked).performClick();
        assertEquals(player.getString(R.string.play_unlock), ShadowToast.getTextOfLatestToast());

        tapControl(player, R.id.video_overlay_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());

        // Each scale tap raises the video mode by one and stores the new mode as the aspect-ratio
        // preference.
        int mode = player.getVideoMode();
        tapControl(player, R.id.video_overlay_scale);
        assertEquals(mode + 1, player.getVideoMode());
        assertEquals(mode + 1, VideoPlayerPrefs.getInstance().getAspectRatio());
        tapControl(player, R.id.video_overlay_volume);
        assertTrue(VideoController.getInstance().isMuted());
        tapControl(player, R.id.video_overlay_volume);
        assertFalse(VideoController.getInstance().isMuted());

        View texture = player.getTextureView();
        int width = texture.getLayoutParams().width;
        // A pinch to 0.5 shows "50%" and changes the texture view's layout width.
        pinch(screen, 0.5f);
        MediaDevice.assertShows(player.getWindow().getDecorView(), "50%");
        assertNotEquals(width, texture.getLayoutParams().width);
    }
}
