/*
 * Drives the app's private folder, its pattern or PIN lock, the security question, the video
 * settings and the file tools through touches on real views, the way a user reaches them from the
 * main screen. Each test sets up its files and preferences on a MediaDevice and starts at the main
 * screen. Robolectric only records an activity start, so after each tap that opens a screen the
 * test launches it from the next started intent. The helpers at the end turn a text or a view into
 * a touch at its centre. They also scroll bottom sheets and lists so the target is in sight, draw
 * patterns, type PINs, and find the latest dialog or popup.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.audio.VideoController;
import app.media.util2.VideoPlayerPrefs;
import app.player.PlayerManager;
import app.res.ResId;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.mediaplayer.model.lock.PatternLockView;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.QuestionActivity;
import com.prisario.music.activity.video.ResetPasswordActivity;
import com.prisario.music.activity.video.SecuritySettingActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.activity.video.VideoPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The private folder, its lock and settings, and the video tools, each run from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbDrive.Volumes.class)
public class PrivacyToolsJobsTest {

    /**
     * One device per test instance; it supplies the files, the app context and the activity
     * launching used throughout.
     */
    private final MediaDevice device = new MediaDevice();

    @Test
    public void privateFolderHidesAVideoAndUnhidingPutsItBack() {
        // The File is kept so the test can check that it leaves the disk when hidden and comes
        // back when unhidden.
        File video = device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        Activity main = device.startToMainScreen();
        // The private folder entry of the side menu.
        tap(main, main.getString(R.string.video_left_menu_privacy));
        // The strip asks for all-files access first; the user allows it in the system's screen.
        Activity accredit = device.launch(MediaDevice.nextActivity(main));
        // Accepting the prompt must start the system's all-files-access screen for a result, as
        // the action check below shows.
        tap(accredit.findViewById(ResId.positiveButton));
        ShadowActivity.IntentForResult asked = shadowOf(accredit).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
        // The grant is set on the AppOps shadow before the OK result is delivered back to the
        // prompt.
        allFilesAccess();
        shadowOf(accredit).receiveResult(asked.intent, Activity.RESULT_OK, null);
        device.back(accredit, main);
        Activity privacy = device.launch(MediaDevice.nextActivity(main));

        // First use: the pattern is drawn twice, then the security question is answered.
        View pad = MediaDevice.find(privacy.getWindow().getDecorView(), PatternLockView.class);
        // First use takes the same pattern twice, through dots 0, 1, 2 and 5: the top row, then
        // down to the middle of the right column.
        draw(pad, 0, 1, 2, 5);
        draw(pad, 0, 1, 2, 5);
        // The security question screen follows the confirmed pattern, and only its answer field is
        // filled in.
        Activity question = device.launch(MediaDevice.nextActivity(privacy));
        ((EditText) question.findViewById(R.id.secrecy_eridtext_02)).setText("Rex");
        tap(question, question.getString(R.string.ok));
        device.back(question, privacy);

        // The floating add button opens the picker for videos to hide.
        tap(privacy.findViewById(R.id.main_float_button));
        Activity add = device.launch(MediaDevice.nextActivity(privacy));
        tap(add, add.getString(R.string.all_video));
        tap(add, "beach");
        tap(add.findViewById(R.id.select_media_done));
        tap(dialog(), add.getString(R.string.ok));
        // Hiding finishes some time after the tap, so the test waits until the library lists no
        // paths, then checks that the file has left its folder.
        assertTrue(MediaDevice.waitFor(() -> device.libraryPaths().isEmpty(), 5_000));
        assertFalse(video.exists());
        MediaDevice.assertShows(privacy.getWindow().getDecorView(), "beach");

        // The row's more button, then the unhide choice, then its confirmation.
        tap(privacy.findViewById(R.id.image_more));
        tap(dialog(), privacy.getString(R.string.video_unlock));
        tap(dialog(), privacy.getString(R.string.ok));
        // Unhiding brings back both the library path and the file, and the folder then shows its
        // empty-folder tip.
        assertTrue(MediaDevice.waitFor(() -> device.libraryPaths().contains(video.getPath()), 5_000));
        assertTrue(video.exists());
        MediaDevice.assertShows(privacy.getWindow().getDecorView(), privacy.getString(R.string.no_video_file_tips_private));
    }

    @Test
    public void lockRefusesAWrongPinAndTheSecurityQuestionLetsANewOneBeSet() {
        // The PIN 1234 and a question are stored up front, so the test starts at the lock rather
        // than at first use.
        lockWithPin("1234");
        Activity privacy = openPrivateFolder();
        // A wrong PIN must bring up the wrong-password text.
        pin(privacy, "1111");
        MediaDevice.assertShows(privacy.getWindow().getDecorView(), privacy.getString(R.string.lock_password_wrong));

        // The forgot-password link leads to the question, and the stored answer Rex opens the
        // reset screen, which takes the new PIN twice.
        tap(privacy, privacy.getString(R.string.lock_forget_password));
        Activity question = device.launch(MediaDevice.nextActivity(privacy));
        ((EditText) question.findViewById(R.id.secrecy_eridtext_02)).setText("Rex");
        tap(question, question.getString(R.string.ok));
        device.back(question, privacy);
        Activity reset = device.launch(MediaDevice.nextActivity(privacy));
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        pin(reset, "5678");
        pin(reset, "5678");
        device.back(reset, privacy);

        // The new PIN replaces the old one in the preferences, and the folder opens to its empty
        // tip.
        assertEquals("5678", VideoPlayerPrefs.getInstance().getHidePassword());
        MediaDevice.assertShows(privacy.getWindow().getDecorView(), privacy.getString(R.string.no_video_file_tips_private));
    }

    @Test
    public void privateFolderTipLeadsToSettingTheSecurityQuestion() {
        lockWithPin("1234");
        // An empty question with the skip flag set is the state in which the unlocked folder shows
        // the tip tapped below.
        VideoPlayerPrefs.getInstance().setSecurityQuestion("");
        VideoPlayerPrefs.getInstance().setQuestionSkip(true);
        Activity privacy = openPrivateFolder();
        pin(privacy, "1234");
        tap(privacy, privacy.getString(R.string.privacy_question_tip));
        // The tip goes through the lock screen again before the question can be set.
        Activity lock = device.launch(MediaDevice.nextActivity(privacy));
        assertEquals(LockActivity.class, lock.getClass());
        pin(lock, "1234");
        Activity question = device.launch(MediaDevice.nextActivity(lock));
        ((EditText) question.findViewById(R.id.secrecy_eridtext_01)).setText("Best friend?");
        ((EditText) question.findViewById(R.id.secrecy_eridtext_02)).setText("Tom");
        tap(question, question.getString(R.string.ok));
        device.back(question, lock);
        device.back(lock, privacy);

        // The new answer is saved, and the tip no longer shows.
        assertEquals("Tom", VideoPlayerPrefs.getInstance().getSecurityAnswer());
        assertFalse(MediaDevice.texts(privacy.getWindow().getDecorView()).contains(privacy.getString(R.string.privacy_question_tip)));
    }

    @Test
    public void securitySettingsSwitchToAPinAndRelockWhenTheScreenGoesOff() {
        // A pattern lock through dots 0, 1, 2 and 5, passed as that comma-joined string, with a
        // question and answer already set.
        VideoPlayerPrefs.getInstance().setSafePassword("0,1,2,5");
        VideoPlayerPrefs.getInstance().setSecurityQuestion("Pet?");
        VideoPlayerPrefs.getInstance().setSecurityAnswer("Rex");
        Activity privacy = openPrivateFolder();
        draw(MediaDevice.find(privacy.getWindow().getDecorView(), PatternLockView.class), 0, 1, 2, 5);
        // The title bar's more button opens a popup that holds the security settings item.
        tap(privacy.findViewById(R.id.main_title_image_more));
        tap(popup(), privacy.getString(R.string.security_settings));
        Activity settings = device.launch(MediaDevice.nextActivity(privacy));
        assertEquals(SecuritySettingActivity.class, settings.getClass());

        // A new lock style is set after the current pattern is drawn.
        tap(settings, settings.getString(R.string.security_number));
        // The new PIN 2468 is entered twice after the pattern.
        Activity lock = device.launch(MediaDevice.nextActivity(settings));
        draw(MediaDevice.find(lock.getWindow().getDecorView(), PatternLockView.class), 0, 1, 2, 5);
        pin(lock, "2468");
        pin(lock, "2468");
        device.back(lock, settings);
        // Lock style 1 is the PIN style, the same value lockWithPin sets, and the icon of the PIN
        // row shows as selected.
        assertEquals(1, VideoPlayerPrefs.getInstance().getLockStyle());
        assertTrue(settings.findViewById(R.id.number_lock_style_icon).isSelected());

        // Changing the PIN takes the current one first, then asks for the new PIN.
        tap(settings.findViewById(R.id.change_password_layout));
        Activity change = device.launch(MediaDevice.nextActivity(settings));
        pin(change, "2468");
        MediaDevice.assertShows(change.getWindow().getDecorView(), change.getString(R.string.number_reset_pwd));
        // The change screen is closed once it asks for a new PIN; no new PIN is entered.
        change.finish();

        // Lock immediately is chosen, then the screen goes off, and the next activity started from
        // the settings must be the lock screen.
        tap(settings, settings.getString(R.string.security_lock_immediately));
        device.screenOff(settings, 1_000);
        assertEquals(LockActivity.class.getName(), MediaDevice.nextActivity(settings).getComponent().getClassName());
    }

    @Test
    public void videoSettingTurnsOffLongPressSpeedAndThePlayerKeepsItsSpeed() {
        device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        Activity main = device.startToMainScreen();
        Activity settings = settings(main);
        // The switch turns long-press speed off in the preferences and shows as unselected.
        tap(settings.findViewById(R.id.long_press_switch));
        assertFalse(VideoPlayerPrefs.getInstance().isLongPressSpeed());
        assertFalse(settings.findViewById(R.id.long_press_switch).isSelected());
        // finish presses back and returns the same screen, so device.back can bring the main
        // screen forward.
        device.back(finish(settings), main);

        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(1).performClick();
        MediaDevice.assertShows(main.getWindow().getDecorView(), "beach");
        tap(main, "beach");
        Activity player = device.launch(MediaDevice.nextActivity(main));
        // The press below only tests anything once the video is playing.
        assertTrue(MediaDevice.waitFor(() -> PlayerManager.getInstance().isPlaying(), 5_000));
        View surface = player.findViewById(R.id.surface_overlay_view);
        long time = SystemClock.uptimeMillis();
        // A finger held down for 1.5 seconds of looper time with no up event is a long press; with
        // the setting off, the speed must stay at 1.
        surface.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        MediaDevice.run(1_500);
        assertEquals(1f, VideoController.getInstance().getPlaybackSpeed(), 0.01f);
        // The finger is lifted only after the speed has been checked.
        surface.dispatchTouchEvent(MotionEvent.obtain(time, time + 1_500, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void videoSettingsFeedbackRowLeadsToTheFeedbackScreen() {
        Activity main = device.startToMainScreen();
        Activity settings = settings(main);
        tap(settings, settings.getString(R.string.feedback));
        // The feedback row opens a list dialog, and its second row leads to the feedback screen.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getChildAt(1), 1, 1);
        // The started intent is read from the application's shadow.
        assertEquals(ActivityFeedback.class.getName(), shadowOf(device.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void folderHiddenFromTheListLeavesTheMainScreen() {
        File video = device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        device.video("Movies/Home/cat.mp4", 5_000_000, 90_000);
        Activity main = device.startToMainScreen();
        // The main screen lists folders by name, and Trip is the video's folder.
        MediaDevice.assertShows(main.getWindow().getDecorView(), "Trip");
        Activity settings = settings(main);
        tap(settings, settings.getString(R.string.hide_from_list));
        Activity list = device.launch(MediaDevice.nextActivity(settings));
        // The folder path text sits inside a row, so its parent is taken to reach that row's hide
        // button.
        View row = (View) MediaDevice.find(list.getWindow().getDecorView(), video.getParent()).getParent();
        tap(row.findViewById(R.id.hide));
        // Once the folder is hidden, the button offers show instead.
        assertEquals(list.getString(R.string.list_show), ((TextView) row.findViewById(R.id.hide)).getText().toString());

        // The main screen drops Trip, while Home, which was left visible, stays.
        assertTrue(MediaDevice.waitFor(() -> !MediaDevice.texts(main.getWindow().getDecorView()).contains("Trip"), 5_000));
        MediaDevice.assertShows(main.getWindow().getDecorView(), "Home");
    }

    @Test
    public void videoRemovedFromTheListIsRestoredFromDeletedVideos() {
        File video = device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        Activity main = device.startToMainScreen();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(1).performClick();
        MediaDevice.assertShows(main.getWindow().getDecorView(), "beach");
        // More, delete, then the dialog's OK take the video off the list.
        tap(main.findViewById(R.id.image_more));
        tap(dialog(), main.getString(R.string.video_delete));
        tap(dialog().findViewById(R.id.dialog_button_ok));
        assertTrue(MediaDevice.waitFor(() -> !MediaDevice.texts(main.getWindow().getDecorView()).contains("beach"), 5_000));
        // The file stays on disk and only the list entry goes, which is why it can be restored.
        assertTrue(video.exists());

        Activity settings = settings(main);
        tap(settings, settings.getString(R.string.video_setting_manage_delete_video));
        Activity deleted = device.launch(MediaDevice.nextActivity(settings));
        tap(deleted, "beach");
        // Restoring empties the deleted list and puts beach back on the main screen.
        tap(deleted, deleted.getString(R.string.recover_restore));
        MediaDevice.assertShows(deleted.getWindow().getDecorView(), deleted.getString(R.string.no_video_file_tips_main));
        MediaDevice.assertShows(main.getWindow().getDecorView(), "beach");
    }

    @Test
    public void cleanerShowsLargeVideosWithTheirSizeAndDeletesThem() {
        // The size argument of 60,000,000 appears as 60.00 MB on the cleaner.
        File big = device.video("Movies/Trip/beach.mp4", 60_000_000, 90_000);
        device.video("Movies/Trip/small.mp4", 5_000_000, 90_000);
        Activity main = device.startToMainScreen();
        allFilesAccess();
        ((RecyclerView) main.findViewById(R.id.top_recyclerview)).scrollToPosition(5);
        MediaDevice.run(300);
        tap(main, main.getString(R.string.video_cleaner));
        Activity cleaner = device.launch(MediaDevice.nextActivity(main));
        MediaDevice.assertShows(cleaner.getWindow().getDecorView(), "60.00 MB");
        tap(cleaner, cleaner.getString(R.string.video_clean_big_video_title));
        Activity large = device.launch(MediaDevice.nextActivity(cleaner));
        tap(large, "beach");
        MediaDevice.assertShows(large.getWindow().getDecorView(), large.getString(R.string.video_dulpicete_file_size, "60.00 MB"));
        tap(large.findViewById(R.id.delete));
        tap(dialog(), large.getString(R.string.ok));
        // The large-videos screen finishes after the delete, the file is gone, and one video stays
        // in the library.
        assertTrue(MediaDevice.waitFor(large::isFinishing, 5_000));
        assertFalse(big.exists());
        assertEquals(1, device.libraryPaths().size());
    }

    @Test
    public void duplicatesAreGroupedAndTheCopyIsDeleted() {
        // clip and clip (1) are given the same numbers and are the pair that gets grouped; other
        // differs in its last number and must not be listed.
        File first = device.video("VideoPlayer/Download/clip.mp4", 5_000_000, 90_000);
        File copy = device.video("VideoPlayer/Download/clip (1).mp4", 5_000_000, 90_000);
        device.video("VideoPlayer/Download/other.mp4", 5_000_000, 60_000);
        Activity main = device.startToMainScreen();
        allFilesAccess();
        Activity settings = settings(main);
        tap(settings, settings.getString(R.string.video_settings_filter_duplicate));
        Activity duplicates = device.launch(MediaDevice.nextActivity(settings));
        // The group counts 2 videos and shows their size of 5.00 MB.
        MediaDevice.assertShows(duplicates.getWindow().getDecorView(), duplicates.getString(R.string.video_list_videos_count, "2"));
        assertFalse(MediaDevice.texts(duplicates.getWindow().getDecorView()).contains("other"));

        MediaDevice.assertShows(duplicates.getWindow().getDecorView(), "5.00 MB");
        // Multi-select, then a filter choice from the popup, marks videos for deletion before
        // delete and OK.
        tap(duplicates.findViewById(R.id.multi_select));
        tap(popup(), duplicates.getString(R.string.video_duplicate_filter_2));
        tap(duplicates.findViewById(R.id.delete));
        tap(dialog(), duplicates.getString(R.string.ok));
        MediaDevice.assertShows(duplicates.getWindow().getDecorView(), duplicates.getString(R.string.no_video_file_tips_main));
        // Exactly one of the pair must be left: the two exists() results must differ.
        assertTrue(first.exists() != copy.exists());
    }

    @Test
    public void usbDriveShowsItsVideosOnceAccessIsGrantedAndLeavesTheListWhenUnplugged() {
        device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        // The device is given a USB host port before the main screen starts; the drive is attached
        // afterwards.
        UsbDrive.hostPort(device.app);
        Activity main = device.startToMainScreen();
        // A drive holding one video in the folder Shows; its entry must then appear on the main
        // screen.
        UsbDrive drive = UsbDrive.attach(device.app, "ABCD-1234", "Shows/show.mp4");
        MediaDevice.assertShows(main.getWindow().getDecorView(), main.getString(R.string.usb_device));
        tap(main, main.getString(R.string.usb_device));
        tap(dialog(), main.getString(R.string.usb_allow));
        // Other activities may be started for a result first, so the loop steps through them until
        // it reaches the document-tree picker.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        while (!Intent.ACTION_OPEN_DOCUMENT_TREE.equals(picker.intent.getAction())) {
            picker = shadowOf(main).getNextStartedActivityForResult();
        }
        // The picker answers with the drive's tree URI, as a user who picks the drive would.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(drive.tree()));
        Activity usb = device.launch(MediaDevice.nextActivity(main));
        tap(usb, "Shows");
        MediaDevice.assertShows(usb.getWindow().getDecorView(), "show.mp4");

        // Unplugging takes the USB entry off the main screen.
        drive.detach();
        assertTrue(MediaDevice.waitFor(() -> !MediaDevice.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.usb_device)), 5_000));
    }

    @Test
    public void fileBrowserWalksTheStorageAndOpensAVideo() {
        File video = device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        Activity main = device.startToMainScreen();
        // The side menu's directory entry opens the file browser.
        tap(main, main.getString(R.string.video_left_menu_directory));
        Activity files = device.launch(MediaDevice.nextActivity(main));
        tap(files, files.getString(R.string.internal_storage));
        tap(files, "Movies");
        tap(files, "Trip");
        tap(files, "beach.mp4");
        // Tapping the file starts the video player with it as the current item.
        assertEquals(VideoPlayActivity.class.getName(), MediaDevice.nextActivity(files).getComponent().getClassName());
        assertEquals(video.getPath(), PlayerManager.getInstance().getCurrentItem().getPath2());
    }

    /**
     * Opens the settings screen through the title bar's more popup and returns it launched.
     */
    private Activity settings(Activity main) {
        tap(main.findViewById(R.id.main_title_image_more));
        tap(popup(), main.getString(R.string.slidingmenu_setting));
        return device.launch(MediaDevice.nextActivity(main));
    }

    /**
     * Presses back and hands the screen back, so a call can pass it straight to device.back.
     */
    private static Activity finish(Activity screen) {
        screen.onBackPressed();
        MediaDevice.run(300);
        return screen;
    }

    /** A PIN lock with a security question, set before the user opens the private folder. */
    private void lockWithPin(String pin) {
        // Style 1 is the PIN lock; the question and answer let the tests reach the forgot-password
        // path.
        VideoPlayerPrefs.getInstance().setLockStyle(1);
        VideoPlayerPrefs.getInstance().setHidePassword(pin);
        VideoPlayerPrefs.getInstance().setSecurityQuestion("Pet?");
        VideoPlayerPrefs.getInstance().setSecurityAnswer("Rex");
    }

    /** From the launcher to the private folder's screen; all-files access was allowed before. */
    private Activity openPrivateFolder() {
        // Access is granted after the main screen starts and before the menu tap, so the folder
        // opens directly, as the class check confirms.
        Activity main = device.startToMainScreen();
        allFilesAccess();
        tap(main, main.getString(R.string.video_left_menu_privacy));
        Activity privacy = device.launch(MediaDevice.nextActivity(main));
        assertEquals(VideoPrivacyActivity.class, privacy.getClass());
        return privacy;
    }

    /** The user allows all-files access in the system's settings. */
    private void allFilesAccess() {
        // Grants the manage-external-storage operation for this app's uid and package on the
        // AppOps shadow.
        AppOpsManager appOps = (AppOpsManager) device.app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                device.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Types the digits on the PIN pad the screen shows. */
    private static void pin(Activity screen, String digits) {
        // Each digit is a tap on the button that shows it; the wait after the last digit gives the
        // screen time to check the PIN.
        for (char digit : digits.toCharArray()) {
            tap(screen, String.valueOf(digit));
        }
        MediaDevice.run(1_200);
    }

    /** Draws a pattern through the given dots (0 to 8, row by row) of the pattern pad. */
    private static void draw(View pad, int... dots) {
        long time = SystemClock.uptimeMillis();
        // The loop runs one step past the last dot. Step 0 is the down on the first dot, the steps
        // between are moves, and the extra step lifts the finger on the last dot, because Math.min
        // clamps the index.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            // Dot centres sit at 3/20, 10/20 and 17/20 of the width and height. Dot 5 is column 2,
            // row 1, so x is 17/20 of the width and y is 10/20 of the height.
            float x = pad.getWidth() * (3 + 7 * (dot % 3)) / 20f;
            float y = pad.getHeight() * (3 + 7 * (dot / 3)) / 20f;
            // With dots 0, 1, 2 and 5 the actions run down, move, move, move, up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, action, x, y, 0));
        }
        MediaDevice.run(1_200);
    }

    /** The finger taps the shown view that carries the text, scrolled into sight first. */
    static void tap(Activity screen, String text) {
        // Searches the whole window of the screen for the text.
        tap(screen.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        // A bottom sheet is dragged all the way up first.
        View sheet = root.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            // Expanding the sheet first keeps rows of a half-shown sheet from being missed by the
            // search.
            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            MediaDevice.run(300);
        }
        // Null when no shown view carries the text, which the steps below handle.
        View view = MediaDevice.find(root, text);
        // Out of sight in a list: the finger scrolls the list to its end first.
        for (View list : lists(root)) {
            // A list is scrolled only while the text is still missing, so once the view is found
            // no further list is scrolled.
            if (view == null) {
                ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
                MediaDevice.run(300);
                view = MediaDevice.find(root, text);
            }
        }
        if (view == null) {
            // The failure message lists every text the root shows.
            throw new AssertionError("\"" + text + "\" not in " + MediaDevice.texts(root));
        }
        tap(view);
    }

    /** A touch down and up in the middle of the view, dispatched to its window once it shows. */
    static void tap(View view) {
        // Asks the parents to bring the whole view into sight, then lets the scroll settle before
        // the touch.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        MediaDevice.run(800);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates, because the events go to the root view rather than to
        // the view itself.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Dispatching through the root lets whichever view is on top at that point take the touch,
        // as with a real finger.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        MediaDevice.run(800);
    }


    private static java.util.List<View> lists(View view) {
        java.util.List<View> lists = new java.util.ArrayList<>();
        // Only shown lists that have an adapter count; a list whose parent is a ViewPager2 holds
        // its pages and is left out.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null
                && !(view.getParent() instanceof ViewPager2)) {
            lists.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A list that qualifies is not searched further, so lists nested inside it are not
                // collected.
                lists.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return lists;
    }

    private static View dialog() {
        // The decor view of the newest dialog that Robolectric has recorded.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private View popup() {
        // The root view of the latest popup window, found through the application's shadow.
        return shadowOf(device.app).getLatestPopupWindow().getContentView().getRootView();
    }
}
