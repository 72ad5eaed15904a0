/*
 * Drives the music player under Robolectric the way a user would, from the launcher through the
 * song list, now-playing screen, notification, media keys, home-screen widgets, lock screen, drive
 * mode, sleep timer and the sensor and fade settings, and checks the player's state after each
 * action. Two shadows stand in for platform classes: SessionService records what the app publishes
 * to its MediaSession and routes key presses to the session that last reported playing, and
 * Speaker logs every gain given to an AudioTrack so that fades can be detected. The tests share
 * the MediaDevice, the main activity and a playing flag that onState updates from MusicStateEvents
 * once the test registers itself on MainThreadBus. Every test calls startAndPlay before it touches
 * a screen, because the helpers read main and rely on that registration.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsService;

import androidx.appcompat.app.AlertDialog;

import app.audio.AudioController;
import app.audio.SleepTimer;
import app.media.util2.MusicPreferences;
import app.player.PlayerManager;
import app.playmode.PlayModes;
import eventbus.Subscribe;
import mainthread.MainThreadBus;
import playerevent.MusicStateEvent;

import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.service.WidgetMusicService;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityDriveRemind;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.LockScreenActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.music.SettingActivity;
import com.prisario.music.widget.Widget2x2;
import com.prisario.music.widget.Widget4x1;
import com.prisario.music.widget.Widget4x1White;
import com.prisario.music.widget.Widget4x2;
import com.prisario.music.widget.Widget4x2Large;
import com.prisario.music.widget.WidgetList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Issue I: music playback's jobs, each from the launcher, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MusicPlaybackJobsTest.SessionService.class, MusicPlaybackJobsTest.Speaker.class})
public class MusicPlaybackJobsTest {

    /**
     * The phone's media session service: keeps what each session publishes for the controllers
     * that read it, and hands the media keys to the session that played last.
     */
    @Implements(MediaSession.class)
    public static class SessionService extends ShadowMediaSession {
        /**
         * Static so that press can reach the session without holding a reference. Only a playing
         * state sets it, so after a pause it still points at the same session, and later key
         * presses reach the paused player.
         */
        static SessionService active;
        /**
         * The last metadata the app published, read by the notification test for the title and the
         * duration.
         */
        MediaMetadata metadata;
        /**
         * The last published playback state, whose state, position and speed the tests compare
         * with the player.
         */
        PlaybackState state;
        /**
         * Null until the app calls setCallback, so press would throw if the app had not registered
         * a callback yet.
         */
        MediaSession.Callback callback;

        /**
         * The handler is ignored, so the callback runs directly on the thread that calls press.
         */
        @Implementation
        protected void setCallback(MediaSession.Callback receiver, Handler handler) {
            callback = receiver;
        }

        @Implementation
        protected void setMetadata(MediaMetadata published) {
            metadata = published;
        }

        @Implementation
        protected void setPlaybackState(PlaybackState published) {
            state = published;
            // Only STATE_PLAYING moves the key focus, which matches how the platform hands media
            // keys to the session that played last.
            if (published.getState() == PlaybackState.STATE_PLAYING) {
                active = this;
            }
        }

        /** A press of a media key (a headset's or a car's). */
        static void press(int keyCode) {
            // Wraps a single ACTION_DOWN event in an ACTION_MEDIA_BUTTON intent, which is the form
            // in which a session receives headset keys; no ACTION_UP follows.
            active.callback.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
            // Gives the player 300 ms to act on the key before the caller asserts.
            MediaDevice.run(300);
        }
    }

    /** The phone's sound output: the volumes the player gives its track. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        /**
         * A copy-on-write list lets gains be added while faded streams over the list or a test
         * clears it.
         */
        static final List<Float> heard = new CopyOnWriteArrayList<>();

        /**
         * Records the gain and reports success without applying it, so nothing is actually played.
         */
        @Implementation
        protected int setVolume(float gain) {
            heard.add(gain);
            return AudioTrack.SUCCESS;
        }

        /** Whether the sound went through a level between silence and full since the list was cleared. */
        static boolean faded() {
            // The margins keep exact silence and full volume out, including values off by float
            // rounding. For example, gains 0.0, 0.5 and 1.0 count as a fade because of 0.5, while
            // 0.0 and 1.0 alone do not.
            return heard.stream().anyMatch(gain -> gain > 0.01f && gain < 0.99f);
        }
    }

    // JUnit creates a new instance of the class for each test method, so each test starts with a
    // fresh device.
    private final MediaDevice device = new MediaDevice();
    private Activity main;
    // Boxed so that null means no event has arrived yet; assertPlaying compares it with
    // Boolean.valueOf, so null never matches either state.
    private Boolean playing;

    // Called only after the test registers itself on MainThreadBus, so events posted before
    // registration are missed.
    @Subscribe
    public void onState(MusicStateEvent event) {
        playing = event.isPlaying();
    }

    /** Three songs in the library; the launcher, the Music tab, and a tap on the first song. */
    private void startAndPlay() {
        // The last argument is the song's length in milliseconds: the notification test reads
        // 200_000 back as the metadata duration, and a seek to the middle lands near 100_000.
        device.audio("Music/Band/alpha.mp3", 3_000_000, 200_000);
        device.audio("Music/Band/beta.mp3", 3_000_000, 200_000);
        device.audio("Music/Band/gamma.mp3", 3_000_000, 200_000);
        startToMainScreen();
        // Registered only after the main screen exists; the tap on a song below is the first event
        // the test needs.
        MainThreadBus.getInstance().register(this);
        View screen = main.getWindow().getDecorView();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(2).performClick();
        // Gives the Music tab 500 ms to load its list or to put up its storage prompt.
        MediaDevice.run(500);
        // The prompt appears only while access has not been granted on this device, so on later
        // runs this branch is skipped.
        if (MediaDevice.texts(screen).contains(main.getString(R.string.usb_allow))) {
            MediaDevice.click(screen, main.getString(R.string.usb_allow));
            device.answerPermissions(main, true);
        }
        // Fails early if the list did not load, before attempting a click on a missing row.
        MediaDevice.assertShows(screen, "alpha");
        MediaDevice.click(screen, "alpha");
        assertPlaying("alpha", true);
    }

    /**
     * The launcher, the splash (granted its permission if it asks: the grant of an earlier test of
     * this class stays on this device), the main screen.
     */
    private void startToMainScreen() {
        Activity splash = device.launch(device.launcherIntent());
        // A non-null last requested permission means the splash asked for a permission, which is
        // then granted.
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            device.answerPermissions(splash, true);
        }
        // The splash finishes itself once it has started the main screen; the wait allows it up to
        // ten seconds.
        MediaDevice.waitFor(splash::isFinishing, 10_000);
        // nextActivity reads the intent the splash started, and launch builds that activity on the
        // device.
        main = device.launch(MediaDevice.nextActivity(splash));
    }

    /** Waits for the song to be the current one and for the player to report the state. */
    private void assertPlaying(String song, boolean state) {
        // Both conditions are awaited together because the title can change before the state event
        // arrives. The asserts after the wait turn a timeout into a clear failure showing the
        // values that differ.
        MediaDevice.waitFor(() -> song.equals(current()) && Boolean.valueOf(state).equals(playing), 5_000);
        assertEquals(song, current());
        assertEquals(state, playing);
    }

    // Reads the title of the player's current item through getTitle2.
    private static String current() {
        return PlayerManager.getInstance().getCurrentItem().getTitle2();
    }

    /** A tap on the seek bar at the given fraction of its width, as a finger does. */
    private static void touch(View bar, float fraction) {
        // A down and an up 50 ms apart at the same point make a tap, not a drag.
        long now = SystemClock.uptimeMillis();
        // Maps the fraction onto the track between the paddings. For example, with a width of 1000
        // and paddings of 20 on each side, 0.5 gives 20 + 0.5 × 960 = 500.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // The vertical centre of the bar, so the touch lands inside it.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        MediaDevice.run(300);
    }

    @Test
    public void songFromTheListPlaysInTheMiniPlayerWhoseNowPlayingControlsDriveIt() {
        startAndPlay();
        // The mini player pager at the bottom of the main screen.
        View mini = main.findViewById(R.id.main_control_pager);
        MediaDevice.assertShows(mini, "alpha");
        // A selected play/pause button means the mini player shows the playing state.
        assertTrue(main.findViewById(R.id.main_play_pause).isSelected());
        mini.findViewById(R.id.music_control_parent).performClick();
        // The click only records an intent; launch creates the now-playing activity from it.
        Activity play = device.launch(MediaDevice.nextActivity(main));
        assertEquals(MusicPlayActivity.class, play.getClass());
        View screen = play.getWindow().getDecorView();
        MediaDevice.assertShows(screen, "alpha");

        // The same button toggles the state: the first press pauses and the second resumes.
        play.findViewById(R.id.control_play_pause).performClick();
        assertPlaying("alpha", false);
        play.findViewById(R.id.control_play_pause).performClick();
        assertPlaying("alpha", true);
        play.findViewById(R.id.control_next).performClick();
        assertPlaying("beta", true);
        MediaDevice.assertShows(screen, "beta");
        play.findViewById(R.id.control_previous).performClick();
        assertPlaying("alpha", true);

        touch(play.findViewById(R.id.music_play_progress), 0.5f);
        // Half of a 200_000 ms song is 100_000 ms; the check allows ten seconds either way for the
        // thumb's rounding.
        int position = PlayerManager.getInstance().getPosition();
        assertTrue("seek to the middle: " + position, Math.abs(position - 100_000) < 10_000);

        // The mode button steps through five kinds; for example, kind 4 stores (4 + 1) % 5 = 0 in
        // the preferences.
        int kind = PlayModes.getModeKind(PlayerManager.getInstance().getSettings());
        play.findViewById(R.id.control_mode).performClick();
        assertNotEquals(kind, PlayModes.getModeKind(PlayerManager.getInstance().getSettings()));
        assertEquals((kind + 1) % 5, MusicPreferences.getInstance().getPlayMode());

        play.findViewById(R.id.music_play_favourite).performClick();
        // Gives the favourite toggle time to save before its state is read.
        MediaDevice.run(300);
        assertTrue(PlayerManager.getInstance().getCurrentItem().isFavorite());
        assertTrue(play.findViewById(R.id.music_play_favourite).isSelected());

        play.findViewById(R.id.music_play_tempo).performClick();
        MediaDevice.run(500);
        // The tempo control opens a dialog, so the latest dialog is the one with the speed
        // choices.
        Dialog tempo = ShadowDialog.getLatestDialog();
        MediaDevice.click(tempo.getWindow().getDecorView(), "1.5x");
        // Both the running controller and the stored preference are checked, so the speed applies
        // now and is also saved.
        assertEquals(1.5f, AudioController.getInstance().getSpeed(), 0.001f);
        assertEquals(1.5f, MusicPreferences.getInstance().getPlaySpeed(), 0.001f);
        // The session must publish the new speed with a position within a second of the player's
        // own.
        assertEquals("the session tells the new speed at the song's time", PlayerManager.getInstance().getPosition(),
                SessionService.active.state.getPosition(), 1_000);
        assertEquals(1.5f, SessionService.active.state.getPlaybackSpeed(), 0.001f);
        // A tap at the far end of the pitch bar, after which the test expects the controller's
        // getVolume(0) to read 2.
        touch(tempo.findViewById(R.id.popup_seek_pitch), 1f);
        assertEquals(2f, AudioController.getInstance().getVolume(0), 0.001f);
        tempo.dismiss();
        MediaDevice.run(300);
        // After the dialog closes, the tempo button stays selected, marking a speed other than
        // normal.
        assertTrue(play.findViewById(R.id.music_play_tempo).isSelected());

        play.findViewById(R.id.control_play_queue).performClick();
        // Only the intent is checked, so the queue screen itself is never created.
        assertEquals(ActivityMusicQueue.class.getName(), MediaDevice.nextActivity(play).getComponent().getClassName());
    }

    /** Taps the row of the list that shows the text. */
    private static void pick(ListView list, String text) {
        // Scans only the rows the list has laid out and passes the row index as both position and
        // id.
        for (int row = 0; row < list.getChildCount(); row++) {
            if (MediaDevice.texts(list.getChildAt(row)).contains(text)) {
                list.performItemClick(list.getChildAt(row), row, row);
            }
        }
        // Gives the click's screen or dialog 500 ms to react.
        MediaDevice.run(500);
    }

    /** Whether the condition comes to hold within two real seconds while the device's clock stands still. */
    private static boolean whileTheClockStands(BooleanSupplier condition) {
        // Up to 40 passes of 50 ms, about two real seconds. Each pass runs only the main-looper
        // tasks that are already due, so anything scheduled for later on the device clock cannot
        // fire.
        for (int wait = 0; wait < 40 && !condition.getAsBoolean(); wait++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling instead of failing the test.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** The Music tab's more menu, then the item with the given text; the screen it opens. */
    private Activity openFromMoreMenu(int item) {
        // The more menu opens as a popup window, so its list is taken from the latest popup rather
        // than from the activity.
        main.findViewById(R.id.main_title_image_more).performClick();
        MediaDevice.run(300);
        pick((ListView) shadowOf(device.app).getLatestPopupWindow().getContentView(), main.getString(item));
        // The chosen item starts a screen; its intent is launched and returned to the caller.
        return device.launch(MediaDevice.nextActivity(main));
    }

    /** Settings -> Sleep timer: 10 minutes and what is done at its end; the timer's screen stays open. */
    private Activity sleepTimer(Activity settings, int end) {
        // The sleep timer preference starts its own screen, which the test then launches.
        settings.findViewById(R.id.preference_sleep).performClick();
        Activity sleep = device.launch(MediaDevice.nextActivity(settings));
        View screen = sleep.getWindow().getDecorView();
        MediaDevice.click(screen, sleep.getString(R.string.player_sleep_10));
        // Opens the dialog for what happens when the timer ends; pick chooses the entry whose text
        // is given by end.
        MediaDevice.click(screen, sleep.getString(R.string.sleep_item_operation));
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), sleep.getString(end));
        return sleep;
    }

    /** The notification as the phone's shade shows it, expanded. */
    private View notificationView() {
        // The first notification posted, which is the player's.
        NotificationManager manager = (NotificationManager) device.app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Inflates the expanded layout into a fresh FrameLayout so that its buttons can be clicked
        // like views.
        return notification.bigContentView.apply(device.app, new FrameLayout(device.app));
    }

    @Test
    public void notificationSessionMediaButtonsAndWidgetsShowTheSongAndDriveIt() throws Exception {
        startAndPlay();
        // The inflated view is a snapshot, so after the song changes the notification is inflated
        // again before the next click.
        View shade = notificationView();
        MediaDevice.assertShows(shade, "alpha");
        shade.findViewById(R.id.notify_next).performClick();
        assertPlaying("beta", true);
        notificationView().findViewById(R.id.notify_play_pause).performClick();
        assertPlaying("beta", false);

        // The session published beta as paused with the 200_000 ms duration given to the device.
        assertEquals("beta", SessionService.active.metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals(200_000, SessionService.active.metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
        assertEquals(PlaybackState.STATE_PAUSED, SessionService.active.state.getState());
        // The key still reaches this paused session because active kept the session that last
        // played.
        SessionService.press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertPlaying("beta", true);
        assertEquals(PlaybackState.STATE_PLAYING, SessionService.active.state.getState());
        SessionService.press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertPlaying("gamma", true);
        assertEquals("gamma", SessionService.active.metadata.getString(MediaMetadata.METADATA_KEY_TITLE));

        // The other style: the coloured notification turned off in the settings.
        Activity settings = openFromMoreMenu(R.string.video_left_menu_setting);
        // The more menu's settings entry must open SettingActivity, whose preferences the later
        // steps click.
        assertEquals(SettingActivity.class, settings.getClass());
        settings.findViewById(R.id.preference_use_color_notification).performClick();
        MediaDevice.run(500);
        // The key defaults to true, so reading false shows the click turned the coloured style
        // off.
        assertFalse(MusicPreferences.getInstance().getBoolean("color_notification", true));
        shade = notificationView();
        MediaDevice.assertShows(shade, "gamma");
        shade.findViewById(R.id.notify_previous).performClick();
        assertPlaying("beta", true);

        // Each widget on the home screen shows the song; their buttons drive the player.
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(device.app));
        // Each row pairs a widget provider with the layout createWidget inflates for it.
        Object[][] widgets = {{Widget2x2.class, R.layout.widget_4x4}, {Widget4x1.class, R.layout.widget_4x1_large},
                {Widget4x1White.class, R.layout.widget_4x1}, {Widget4x2.class, R.layout.widget_4x2},
                {Widget4x2Large.class, R.layout.widget_4x2_large}, {WidgetList.class, R.layout.widget_list}};
        // Keeps the id of the last widget created, the list widget, whose buttons are pressed
        // below.
        int last = 0;
        for (Object[] widget : widgets) {
            last = home.createWidget((Class) widget[0], (Integer) widget[1]);
            View shown = home.getViewFor(last);
            // Each widget is given up to five seconds to show a text starting with beta; on
            // failure the message lists the texts shown.
            assertTrue(MediaDevice.texts(shown).toString(), MediaDevice.waitFor(() -> MediaDevice.texts(shown).stream().anyMatch(text -> text.startsWith("beta")), 5_000));
        }
        // The buttons are read from the widget's current view, because it changes after each
        // update.
        home.getViewFor(last).findViewById(R.id.btnNext).performClick();
        assertPlaying("gamma", true);
        MediaDevice.assertShows(home.getViewFor(last), "gamma");
        home.getViewFor(last).findViewById(R.id.btnPlay).performClick();
        assertPlaying("gamma", false);
        // The list widget's rows, as the launcher reads them from WidgetMusicService: the queue.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetMusicService.class).create().get()
                .onGetViewFactory(new Intent());
        // The factory must be created before it can report rows.
        rows.onCreate();
        // The three songs form the queue, so the third row at index 2 is gamma.
        assertEquals(3, rows.getCount());
        MediaDevice.assertShows(rows.getViewAt(2).apply(device.app, new FrameLayout(device.app)), "gamma");

        // Settings -> Widgets pins one on a launcher that takes pinned widgets.
        home.setRequestPinAppWidgetSupported(true);
        // The widget preference opens the picker, which asks the launcher to pin the chosen
        // widget.
        settings.findViewById(R.id.preference_widget).performClick();
        Activity picker = device.launch(MediaDevice.nextActivity(settings));
        assertEquals(ActivityWidget.class, picker.getClass());
        MediaDevice.click(picker.getWindow().getDecorView(), picker.getString(R.string.widget_name_4x2));
        // Two ids: one from the loop above and one from the pin request.
        assertEquals(2, AppWidgetManager.getInstance(device.app).getAppWidgetIds(new ComponentName(device.app, Widget4x2.class)).length);
        // The toast confirms that the widget was added.
        assertEquals(picker.getString(R.string.dlg_add_widget_success), ShadowToast.getTextOfLatestToast());
    }

    /** The user turns the screen off and on again; the screen the phone then shows, if the app opened one. */
    private Intent screenOffAndOn() {
        // Drains the intents recorded so far so that the next one read can only come from the
        // screen cycle.
        while (shadowOf(device.app).getNextStartedActivity() != null) {
            // What was opened before the screen went off.
        }
        device.screenOff(main, 1_000);
        // Null means the app opened nothing when the screen came back on.
        return shadowOf(device.app).getNextStartedActivity();
    }

    @Test
    public void lockScreenOpensWhilePlayingAlsoAfterARestartUntilItsDialogTurnsItOff() {
        // Grants the overlay permission before the app starts.
        ShadowSettings.setCanDrawOverlays(true);
        startAndPlay();
        // With the lock screen setting still off, turning the screen off and on opens nothing.
        assertEquals(null, screenOffAndOn());
        Activity settings = openFromMoreMenu(R.string.video_left_menu_setting);
        settings.findViewById(R.id.preference_lock_screen).performClick();
        MediaDevice.run(300);
        // The preference click turns the lock screen on, which the saved setting confirms.
        assertTrue(MusicPreferences.getInstance().isLockScreen());
        // Now the screen cycle opens LockScreenActivity, showing the song that is playing.
        Activity lock = device.launch(screenOffAndOn());
        assertEquals(LockScreenActivity.class, lock.getClass());
        MediaDevice.assertShows(lock.getWindow().getDecorView(), "alpha");
        lock.findViewById(R.id.control_next).performClick();
        assertPlaying("beta", true);
        MediaDevice.assertShows(lock.getWindow().getDecorView(), "beta");

        // The saved preferences outlive the restart, so the lock screen must still appear for the
        // new session.
        device.restart();
        startToMainScreen();
        // The restart needs a new registration so that playing is updated again.
        MainThreadBus.getInstance().register(this);
        View screen = main.getWindow().getDecorView();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(2).performClick();
        // After the restart the Music tab lists the songs, and gamma is tapped to start playing.
        MediaDevice.assertShows(screen, "gamma");
        MediaDevice.click(screen, "gamma");
        assertPlaying("gamma", true);
        lock = device.launch(screenOffAndOn());
        assertEquals(LockScreenActivity.class, lock.getClass());
        // The lock screen's controls drive the player too; here it pauses.
        lock.findViewById(R.id.control_play_pause).performClick();
        assertPlaying("gamma", false);

        // The more button opens a dialog offering to turn the lock screen off.
        lock.findViewById(R.id.lock_more).performClick();
        MediaDevice.run(300);
        Dialog turnOff = ShadowDialog.getLatestDialog();
        MediaDevice.click(turnOff.getWindow().getDecorView(), lock.getString(R.string.turn_off));
        // Turning it off clears the setting and closes the lock screen.
        assertFalse(MusicPreferences.getInstance().isLockScreen());
        assertTrue(lock.isFinishing());
        // Playback resumes from the main screen, and the final screen cycle must open nothing.
        MediaDevice.click(main.getWindow().getDecorView(), "gamma");
        assertPlaying("gamma", true);
        assertEquals(null, screenOffAndOn());
    }

    @Test
    public void driveModeWithItsStepsAndTheSleepTimerThatStopsAtTheEndOfTheSong() {
        startAndPlay();
        Activity settings = openFromMoreMenu(R.string.video_left_menu_setting);
        // Turns on the forward and backward buttons that drive mode shows.
        settings.findViewById(R.id.preference_show_forward_backward).performClick();
        // Closing settings lets the more menu open again from main.
        settings.finish();
        Activity remind = openFromMoreMenu(R.string.drive_mode);
        assertEquals(ActivityDriveRemind.class, remind.getClass());
        // Confirming the reminder opens drive mode; the check on the last line shows the reminder
        // is skipped afterwards.
        MediaDevice.click(remind.getWindow().getDecorView(), remind.getString(R.string.confirm));
        Activity drive = device.launch(MediaDevice.nextActivity(remind));
        assertEquals(ActivityDriveMode.class, drive.getClass());
        MediaDevice.assertShows(drive.getWindow().getDecorView(), "alpha");
        drive.findViewById(R.id.drive_mode_next).performClick();
        assertPlaying("beta", true);
        drive.findViewById(R.id.drive_mode_play_pause).performClick();
        assertPlaying("beta", false);
        int position = PlayerManager.getInstance().getPosition();
        drive.findViewById(R.id.drive_mode_forward).performClick();
        MediaDevice.run(300);
        // Forward moves 15 seconds ahead and backward returns, each checked within a second.
        assertEquals(position + 15_000, PlayerManager.getInstance().getPosition(), 1_000);
        drive.findViewById(R.id.drive_mode_backward).performClick();
        MediaDevice.run(300);
        assertEquals(position, PlayerManager.getInstance().getPosition(), 1_000);
        drive.findViewById(R.id.drive_mode_favorite).performClick();
        MediaDevice.run(300);
        assertTrue(drive.findViewById(R.id.drive_mode_favorite).isSelected());
        drive.findViewById(R.id.drive_mode_play_pause).performClick();
        assertPlaying("beta", true);
        drive.finish();
        assertEquals("no reminder once confirmed", ActivityDriveMode.class, openFromMoreMenu(R.string.drive_mode).getClass());

        // Settings -> Sleep timer: 10 minutes, stop playing, and let the song finish.
        settings = openFromMoreMenu(R.string.video_left_menu_setting);
        // The timer is set to ten minutes and then to stop playing at its end; the after-play
        // option makes it wait for the current song to finish.
        Activity sleep = sleepTimer(settings, R.string.sleep_stop_playing);
        MediaDevice.click(sleep.getWindow().getDecorView(), sleep.getString(R.string.sleep_item_after_play));
        // Leaving the timer screen confirms the timer, and the toast reports the ten minutes.
        sleep.onBackPressed();
        MediaDevice.run(300);
        assertTrue(sleep.isFinishing());
        assertEquals(sleep.getString(R.string.sleep_mode_tips, "10"), ShadowToast.getTextOfLatestToast());

        // 605 seconds of main-looper time covers the ten minutes with five seconds to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(605));
        MediaDevice.run(300);
        // The test reads state 1 as the timer waiting for the song to end, so playback continues.
        assertEquals("the song plays on to its end", 1, SleepTimer.getInstance().getState());
        assertPlaying("beta", true);
        main.findViewById(R.id.main_control_pager).findViewById(R.id.music_control_parent).performClick();
        Activity play = device.launch(MediaDevice.nextActivity(main));
        // 0.995 of 200_000 ms is 199_000 ms, leaving one second of the song.
        touch(play.findViewById(R.id.music_play_progress), 0.995f);
        // Waits up to ten seconds for the end of the song to stop the player.
        MediaDevice.waitFor(() -> Boolean.FALSE.equals(playing), 10_000);
        assertPlaying("beta", false);
        // Zero minutes means the timer has run out.
        assertEquals("the timer is over", 0, SleepTimer.getInstance().getMinutes());
        assertFalse("the player has stopped with its notification", MusicPlayService.isRunning());
    }

    @Test
    public void sleepTimerThatExitsThePlayerClosesEveryScreen() {
        startAndPlay();
        Activity settings = openFromMoreMenu(R.string.video_left_menu_setting);
        Activity sleep = sleepTimer(settings, R.string.sleep_end_exit);
        // Back closes the timer screen, and device.back returns to settings and then to main.
        sleep.onBackPressed();
        device.back(sleep, settings);
        settings.finish();
        device.back(settings, main);
        // The now-playing screen is opened so that it is in front when the timer ends.
        main.findViewById(R.id.main_control_pager).findViewById(R.id.music_control_parent).performClick();
        Activity play = device.launch(MediaDevice.nextActivity(main));

        // After ten minutes the exit action must close every screen and stop the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(605));
        MediaDevice.run(300);
        assertTrue("now playing, in front, is closed", play.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(MusicPlayService.isRunning());
    }

    @Test
    public void unpluggingPausesShakingSkipsAndTheFadeAndGaplessSettingsEachWork() throws Exception {
        // The accelerometer is added before the app starts, so the shake setting finds a sensor.
        SensorManager sensors = device.app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        startAndPlay();
        // The broadcast a phone sends when headphones are unplugged; the player must pause.
        device.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertPlaying("alpha", false);
        View playPause = main.findViewById(R.id.main_play_pause);
        playPause.performClick();
        assertPlaying("alpha", true);

        Activity settings = openFromMoreMenu(R.string.video_left_menu_setting);
        settings.findViewById(R.id.preference_shake_change_music).performClick();
        // Two readings at rest, then a jump to 25 on the x axis, spaced 100 ms apart in real time
        // and stamped with the current clock.
        for (float x : new float[]{0, 0, 25}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0, 0}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            Thread.sleep(100);
        }
        assertPlaying("beta", true);

        // Fade in and out: a pause first fades the song out for a second, a resume fades it in
        // (the screen's frames follow the clock, so a fade takes its time).
        ShadowChoreographer.setPaused(true);
        playPause.performClick();
        MediaDevice.run(300);
        // With fades off, the pause completes within two real seconds even though the clock stands
        // still.
        assertTrue("no fade: paused at once", whileTheClockStands(() -> Boolean.FALSE.equals(playing)));
        playPause.performClick();
        assertPlaying("beta", true);
        settings.findViewById(R.id.preference_volume_fade).performClick();
        // Clearing the log lets faded see only the gains of this pause.
        Speaker.heard.clear();
        playPause.performClick();
        MediaDevice.run(300);
        // With the fade on, the pause needs clock time, so it cannot complete while the clock
        // stands; the assertPlaying after it waits for it to finish.
        assertFalse("still fading out", whileTheClockStands(() -> Boolean.FALSE.equals(playing)));
        assertPlaying("beta", false);
        assertTrue(Speaker.faded());
        Speaker.heard.clear();
        playPause.performClick();
        assertPlaying("beta", true);
        assertTrue("and a resume fades it in", MediaDevice.waitFor(Speaker::faded, 5_000));

        // Gapless playback off: a new song fades in over three seconds.
        main.findViewById(R.id.main_control_pager).findViewById(R.id.music_control_parent).performClick();
        Activity play = device.launch(MediaDevice.nextActivity(main));
        // Turning gapless playback off is what makes the next song fade in.
        settings.findViewById(R.id.preference_gapless_playback).performClick();
        // Cleared so that only the gains of the song change count as a fade.
        Speaker.heard.clear();
        play.findViewById(R.id.control_next).performClick();
        assertPlaying("gamma", true);
        assertTrue("the new song fades in", MediaDevice.waitFor(Speaker::faded, 5_000));
    }
}
