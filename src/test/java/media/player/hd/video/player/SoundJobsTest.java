/*
 * Walks the sound, settings and feedback features the way a user reaches them from the main
 * screen, each test on a fresh device under Robolectric. The helpers build the route in steps:
 * musicTab opens the music tab and allows its songs, playing adds a song and starts it, nowPlaying
 * opens the screen the mini player leads to, and fromMenu with pick taps through popup menus.
 * Effect checks go through effect(), which reads MediaDevice.Effects.LIVE and insists that each
 * effect sits on the player's audio session, so any test touching effects first needs that session
 * to exist. The touch helpers turn fractions of a bar and angles of a knob into finger gestures.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.music.SettingActivity;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.music.model.visualizer.VisualizerView;

import app.audio.AudioController;
import app.media.util.FeedbackManager;
import app.media.util2.DownloadDirs;
import app.media.util2.VideoPlayerPrefs;
import app.player.PlayerManager;
import app.player.fragment.AlbumPlayFragment;
import audiofx.VisualizerController;
import equalizer.BandConverter;
import equalizer.EqualizerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** Issue K: the sound, settings and feedback jobs, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class SoundJobsTest {

    /**
     * A new test instance per method gives each test its own device, which all helpers below
     * share.
     */
    private final MediaDevice device = new MediaDevice();

    @Test
    public void equalizerDrivesTheAudioEffectsOfThePlayingSongFromItsSwitchPresetsBarsKnobsReverbAndReset() {
        Activity main = playing();
        // The player's session comes with its first ready state, a moment after play.
        assertTrue(MediaDevice.waitFor(() -> EqualizerManager.getInstance().getAudioSessionId() > 0, 10_000));
        // effect() fails unless an Equalizer exists on the player's session, so the equalizer
        // screen is opened only after the session wait above; tapping the box then turns the
        // equalizer on.
        Activity screen = fromMenu(main, R.string.equalizer);
        View root = screen.getWindow().getDecorView();
        screen.findViewById(R.id.equalizer_box).performClick();
        Equalizer equalizer = effect(Equalizer.class);
        assertTrue(equalizer.getEnabled());

        // The user-defined entry opens the preset popup, and the dance preset must set band 0 to
        // 600 and band 3 to 400 in the Equalizer API's millibels.
        MediaDevice.click(root, screen.getString(R.string.equalizer_effect_user_defined));
        pick(screen.getString(R.string.eq_preset_dance));
        assertEquals(600, equalizer.getBandLevel((short) 0));
        assertEquals(400, equalizer.getBandLevel((short) 3));
        // Lowering a band of the preset turns it into the custom effect, saved under a new name.
        touch(((ViewGroup) screen.findViewById(R.id.equalizer_recycler)).getChildAt(0)
                .findViewById(R.id.equalizer_item_seek), 0.1f);
        // Tapping the first band's bar at 10% of its width must give a negative level, and that
        // same value must reach band 0 of the live Equalizer.
        int lowered = EqualizerManager.getInstance().getCurrentPreset().getBandLevel(0);
        assertTrue(lowered < 0);
        assertEquals(lowered, equalizer.getBandLevel((short) 0));
        // Tapping the title text opens the save dialog, and its OK stores the custom curve under
        // the user-defined label followed by the next number, here " 1".
        screen.findViewById(R.id.equalizer_text_image).performClick();
        MediaDevice.run(300);
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.dialog_button_ok).performClick();
        MediaDevice.assertShows(root, screen.getString(R.string.equalizer_effect_user_defined) + " 1");

        // A quarter turn gives bass strength 500 and an eighth turn gives virtualizer strength
        // 250, so 90 degrees stands for half of the 0 to 1000 strength range these effects use.
        turnKnob(screen.findViewById(R.id.equalizer_bass_rotate), 90);
        assertEquals(500, effect(BassBoost.class).getRoundedStrength());
        turnKnob(screen.findViewById(R.id.equalizer_virtual_rotate), 45);
        assertEquals(250, effect(Virtualizer.class).getRoundedStrength());
        // With volume boost on, tapping its bar at the middle must give a loudness target gain of
        // 500 mB.
        screen.findViewById(R.id.equalizer_volume_boost_box).performClick();
        touch(screen.findViewById(R.id.equalizer_volume_boost_progress), 0.5f);
        assertEquals(500, (int) effect(LoudnessEnhancer.class).getTargetGain());
        screen.findViewById(R.id.equalizer_balance_box).performClick();
        turnKnob(screen.findViewById(R.id.equalizer_right_rotate), -90);
        // Turning the right-balance knob 90 degrees anticlockwise halves the right channel: the
        // player engine's private volumes, read by reflection through playerCore, become 1 on the
        // left and 0.5 on the right.
        Object engine = ReflectionHelpers.getField(ReflectionHelpers.getField(AudioController.getInstance(), "playerCore"), "engine");
        assertEquals(1f, (float) ReflectionHelpers.getField(engine, "leftVolume"), 0f);
        assertEquals(0.5f, (float) ReflectionHelpers.getField(engine, "rightVolume"), 0f);
        screen.findViewById(R.id.equalizer_reverb_layout).performClick();
        ListView reverbs = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 5 of the reverb dialog must select the large hall preset on the live PresetReverb.
        reverbs.performItemClick(reverbs.getChildAt(5), 5, 5);
        assertEquals(PresetReverb.PRESET_LARGEHALL, effect(PresetReverb.class).getPreset());

        // Reset asks for confirmation; once confirmed, band 0 and the bass return to zero and the
        // reverb turns off, while the box still toggles, so the next tap switches the equalizer
        // off.
        screen.findViewById(R.id.menu_reset).performClick();
        MediaDevice.run(300);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MediaDevice.run(300);
        assertEquals(0, equalizer.getBandLevel((short) 0));
        assertEquals(0, effect(BassBoost.class).getRoundedStrength());
        assertFalse(effect(PresetReverb.class).getEnabled());
        screen.findViewById(R.id.equalizer_box).performClick();
        assertFalse(equalizer.getEnabled());
    }

    @Test
    public void equalizerPageAndSoundEffectGroupFromTheNowPlayingScreenSwitchTheSessionsEffects() {
        Activity player = nowPlaying();
        ((ViewPager) player.findViewById(R.id.view_pager)).setCurrentItem(3);
        MediaDevice.run(300);
        player.findViewById(R.id.equalizer_toggle).performClick();
        assertTrue(effect(Equalizer.class).getEnabled());

        // The sound-effect button opens the effect group screen; the use button on the card at
        // position 4 must select the effect with id 3, the surround sound group, and turn the bass
        // on at strength 900.
        player.findViewById(R.id.music_play_effect).performClick();
        Activity groups = device.launch(MediaDevice.nextActivity(player));
        View root = groups.getWindow().getDecorView();
        String surround = groups.getString(R.string.equalizer_effect_surround_sound);
        MediaDevice.assertShows(root, surround);
        RecyclerView grid = groups.findViewById(R.id.effect_group_recycle_view);
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.group_effect_item_use).performClick();
        MediaDevice.run(300);
        assertEquals(3, EqualizerManager.getInstance().getCurrentEffect().getId());
        assertTrue(effect(BassBoost.class).getEnabled());
        assertEquals(900, effect(BassBoost.class).getRoundedStrength());
        assertEquals(surround, ((TextView) groups.findViewById(R.id.effect_group_name)).getText().toString());

        // The group's boost control sets a 300 mB target gain, and select then moves to the
        // user-defined effect, which leaves the bass at zero.
        groups.findViewById(R.id.effect_group_boost).performClick();
        assertEquals(300, (int) effect(LoudnessEnhancer.class).getTargetGain());
        groups.findViewById(R.id.effect_group_select).performClick();
        MediaDevice.run(300);
        assertTrue(EqualizerManager.getInstance().getCurrentEffect().isUserDefined());
        assertEquals(0, effect(BassBoost.class).getRoundedStrength());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void visualEffectChosenOnItsScreenShowsOnTheNowPlayingScreenAndItsVisualizerDrawsTheSound() {
        // Native graphics mode makes draw() paint real pixels, which the bitmap comparisons below
        // depend on.
        Activity player = nowPlaying();
        // The more menu's effect entry opens the visual-effects screen; page 4 is chosen, and the
        // permission asked for on use is granted before the button must show the not-use label.
        player.findViewById(R.id.menu_list_more).performClick();
        MediaDevice.run(300);
        pick(player.getString(R.string.dlg_more_effect));
        Activity effects = device.launch(MediaDevice.nextActivity(player));
        ((ViewPager) effects.findViewById(R.id.viewpager)).setCurrentItem(4);
        MediaDevice.run(500);
        effects.findViewById(R.id.use_effect).performClick();
        MediaDevice.run(300);
        device.answerPermissions(effects, true);
        MediaDevice.assertShows(effects.getWindow().getDecorView(), effects.getString(R.string.not_use_effect));
        // Back on the player, the album page at pager position 0 must report effect mode 4, the
        // page that was chosen.
        effects.onBackPressed();
        device.back(effects, player);
        AlbumPlayFragment album = (AlbumPlayFragment) ((ViewPager) player.findViewById(R.id.view_pager)).getAdapter()
                .instantiateItem((ViewGroup) player.findViewById(R.id.view_pager), 0);
        assertEquals(4, album.getEffectMode());

        ViewPager pages = player.findViewById(R.id.view_pager);
        // When page 2 shows, the visualizer kept in VisualizerController's private static field
        // must be enabled and bound to the player's audio session.
        pages.setCurrentItem(2);
        MediaDevice.run(500);
        Visualizer visualizer = ReflectionHelpers.getStaticField(VisualizerController.class, "visualizer");
        assertTrue(visualizer.getEnabled());
        // Shadow.extract returns the device's own visualizer shadow, which exposes the bound
        // session and lets the test supply capture data.
        MediaDevice.Visualizers capture = Shadow.extract(visualizer);
        assertEquals(EqualizerManager.getInstance().getAudioSessionId(), capture.session);
        // The phone's visualizer captures the playing sound: loud in its low half.
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // (byte) 200 is -56 in Java's signed bytes, so every waveform sample is that
                // value, while only the first half of the FFT bytes are set to 100 and the rest
                // stay zero.
                Arrays.fill(waveform, (byte) 200);
                return AudioEffect.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, 0, fft.length / 2, (byte) 100);
                return AudioEffect.SUCCESS;
            }
        });
        // After one capture the view must no longer match an empty transparent bitmap of its size,
        // and after a tap and a second capture its drawing must differ from the first.
        capture.triggerDataCapture();
        MediaDevice.run(300);
        View view = MediaDevice.find(pages, VisualizerView.class);
        Bitmap bars = drawn(view);
        assertFalse(bars.sameAs(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        view.performClick();
        capture.triggerDataCapture();
        MediaDevice.run(300);
        assertFalse(bars.sameAs(drawn(view)));
    }

    @Test
    public void audioEditorCutsASongAndSavesTheClipInTheFormatItsNameSaysIntoTheLibrary() throws IOException {
        // The song is 3,000,000 bytes with a 200,000 ms duration, which the editor's waveform must
        // report back to within 100.
        File song = device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        Activity main = musicTab();
        // The row's menu button opens a dialog whose audio editor entry launches the editor; its
        // play button enables only once the waveform is decoded.
        main.findViewById(R.id.music_item_menu).performClick();
        MediaDevice.run(500);
        MediaDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.audio_editor_title));
        Activity editor = device.launch(MediaDevice.nextActivity(main));
        View root = editor.getWindow().getDecorView();
        assertTrue("waveform decoded", MediaDevice.waitFor(() -> editor.findViewById(R.id.audio_editor_play).isEnabled(), 10_000));
        assertEquals(200_000, ((SoundWaveView) editor.findViewById(R.id.audio_editor_wave)).getDuration(), 100);

        // A start of 10 s and an end of 40 s must show a clip length of 30.00.
        typeTime(editor, R.id.audio_editor_start_time, "10");
        typeTime(editor, R.id.audio_editor_end_time, "40");
        MediaDevice.assertShows(root, "30.00");
        editor.findViewById(R.id.audio_editor_play).performClick();
        MediaDevice.run(500);
        assertTrue(editor.findViewById(R.id.audio_editor_play).isSelected());

        // Saving is confirmed in a dialog, and the editor finishes once the clip is written,
        // waited for up to 30 seconds; the clip is named after the song with _clip and an .m4a
        // extension.
        editor.findViewById(R.id.menu_save).performClick();
        MediaDevice.run(300);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(MediaDevice.waitFor(editor::isFinishing, 30_000));
        File clip = new File(DownloadDirs.getDownloadDir(), "song_clip.m4a");
        // An MPEG-4 file opens with its file type box.
        assertEquals("ftyp", new String(Files.readAllBytes(clip.toPath()), 4, 4, StandardCharsets.US_ASCII));
        // The library must then hold exactly the song and the clip, in that order.
        assertEquals(Arrays.asList(song.getPath(), clip.getPath()), device.libraryPaths());
    }

    @Test
    public void settingsRowsEachChangeTheirPreferenceAndTheProgramFollows() {
        Activity settings = fromMusicMenu(R.string.video_left_menu_setting);
        assertEquals(SettingActivity.class, settings.getClass());
        View root = settings.getWindow().getDecorView();

        // Tapping the ten-band row must switch the equalizer to 10 bands, and the English row must
        // set its preference and mark its row view selected.
        MediaDevice.click(root, settings.getString(R.string.pref_title_use_ten_bands));
        assertEquals(10, BandConverter.getBandCount());

        MediaDevice.click(root, settings.getString(R.string.pref_title_use_english));
        assertTrue(VideoPlayerPrefs.getInstance().isUseEnglishLanguage());
        assertTrue(settings.findViewById(R.id.preference_use_english).isSelected());
    }

    @Test
    public void feedbackFromTheSettingsRowSendsAnEmailAndThanksTheUser() throws InterruptedException {
        Activity settings = fromMusicMenu(R.string.video_left_menu_setting);
        MediaDevice.click(settings.getWindow().getDecorView(), settings.getString(R.string.feedback));
        // The feedback row opens a dialog with exactly two options, and option 1 starts
        // ActivityFeedback.
        ListView options = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, options.getCount());
        options.performItemClick(options.getChildAt(1), 1, 1);
        Activity feedback = device.launch(shadowOf(device.app).getNextStartedActivity());
        assertEquals(ActivityFeedback.class, feedback.getClass());

        // With the crash tag chosen and the text typed, the mail body must start with the text and
        // end with the category line.
        MediaDevice.click(feedback.getWindow().getDecorView(), feedback.getString(R.string.feedback_tag_crash));
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("It stops when I skip a song");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // The mail is put together on a pool thread; Robolectric's package manager can miss the
        // app's file provider for it while the main looper runs, so the looper waits until the
        // pool thread has handed the chooser over.
        long end = System.currentTimeMillis() + 20_000;
        // Every thread's stack is checked for a FeedbackManager frame, sleeping 50 ms between
        // checks, until none is found or 20 seconds pass.
        while (Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(FeedbackManager.class.getName())))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        MediaDevice.run(500);
        // Other activities may have been started before the chooser, so entries are skipped until
        // the chooser appears; its EXTRA_INTENT holds the SEND_MULTIPLE mail.
        Intent chooser = shadowOf(feedback).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(feedback).getNextStartedActivityForResult().intent;
        }
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("It stops when I skip a song") && body.endsWith("Category : Crash"));

        // A RESULT_OK from the chooser must bring up the thanks dialog, whose OK button finishes
        // the feedback screen.
        shadowOf(feedback).receiveResult(chooser, Activity.RESULT_OK, null);
        MediaDevice.run(500);
        Dialog thanks = ShadowDialog.getLatestDialog();
        MediaDevice.assertShows(thanks.getWindow().getDecorView(), feedback.getString(R.string.feedback_completed));
        thanks.findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(feedback.isFinishing());
    }

    /** The main screen on its music tab, its songs allowed. */
    private Activity musicTab() {
        // Child 2 of the bottom bar is the music tab; tapping its allow text and granting the
        // permission request lets its songs show.
        Activity main = device.startToMainScreen();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(2).performClick();
        MediaDevice.run(500);
        MediaDevice.click(main.getWindow().getDecorView(), main.getString(R.string.usb_allow));
        device.answerPermissions(main, true);
        return main;
    }

    /** A song played from the music tab; the main screen. */
    private Activity playing() {
        // The song's row is found by its title, song, and the test waits up to ten seconds for the
        // player to report playing.
        device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        Activity main = musicTab();
        MediaDevice.assertShows(main.getWindow().getDecorView(), "song");
        MediaDevice.click(main.getWindow().getDecorView(), "song");
        assertTrue(MediaDevice.waitFor(() -> PlayerManager.getInstance().isPlaying(), 10_000));
        return main;
    }

    /** A song played from the music tab, and the now-playing screen its mini player opens. */
    private Activity nowPlaying() {
        Activity main = playing();
        // Tapping the mini player starts the now-playing screen, which is then launched from the
        // next started intent.
        main.findViewById(R.id.music_control_parent).performClick();
        return device.launch(MediaDevice.nextActivity(main));
    }

    /** The music tab's title bar menu, and the screen its item opens. */
    private Activity fromMusicMenu(int item) {
        return fromMenu(musicTab(), item);
    }

    private Activity fromMenu(Activity main, int item) {
        // The title bar's more image opens a popup menu, and the picked item's screen is launched
        // from the next intent that main starts.
        main.findViewById(R.id.main_title_image_more).performClick();
        MediaDevice.run(300);
        pick(main.getString(item));
        return device.launch(MediaDevice.nextActivity(main));
    }

    /** Taps the row of the open popup menu that shows the text. */
    private void pick(String text) {
        // The latest popup window's content must be a ListView; the first row whose texts contain
        // the text is clicked, otherwise the error lists every text the list shows.
        ListView list = (ListView) shadowOf(device.app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MediaDevice.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                MediaDevice.run(500);
                return;
            }
        }
        throw new AssertionError(text + " not in " + MediaDevice.texts(list));
    }

    private static Bitmap drawn(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out with a
        // non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Types seconds into a time field of the audio editor and confirms them. */
    static void typeTime(Activity editor, int field, String seconds) {
        // The seconds are confirmed with the done action, as a keyboard's done key would, before
        // the editor updates its labels.
        EditText edit = editor.findViewById(field);
        edit.setText(seconds);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        MediaDevice.run(300);
    }

    /** A finger tapping a bar at the fraction of its length. */
    private static void touch(View bar, float fraction) {
        // Down and up 50 ms apart at x = width × fraction, centred vertically; on a 200-pixel bar
        // a fraction of 0.5 taps at x = 100.
        long now = SystemClock.uptimeMillis();
        float x = bar.getWidth() * fraction;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        MediaDevice.run(300);
    }

    /** A finger turning the knob around its centre, clockwise for a positive angle. */
    private static void turnKnob(View knob, double degrees) {
        // The finger starts straight above the centre, at r = width / 4, and moves to the angle
        // −90° plus degrees; screen y grows downwards, so 90 ends at (cx + r, cy) and −90 at (cx −
        // r, cy).
        float cx = knob.getWidth() / 2f;
        float cy = knob.getHeight() / 2f;
        float r = cx / 2;
        double end = Math.toRadians(-90 + degrees);
        long now = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cx, cy - r, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE,
                cx + r * (float) Math.cos(end), cy + r * (float) Math.sin(end), 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP,
                cx + r * (float) Math.cos(end), cy + r * (float) Math.sin(end), 0));
        MediaDevice.run(300);
    }

    /** The live audio effect of the type, which must work on the player's session. */
    private static <T extends AudioEffect> T effect(Class<T> type) {
        // Returns the first live effect of the type, asserting that its session is the player's,
        // and fails when no effect of that type exists.
        for (Map.Entry<AudioEffect, Integer> effect : MediaDevice.Effects.LIVE.entrySet()) {
            if (type.isInstance(effect.getKey())) {
                assertEquals(EqualizerManager.getInstance().getAudioSessionId(), (int) effect.getValue());
                return type.cast(effect.getKey());
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the session");
    }
}
