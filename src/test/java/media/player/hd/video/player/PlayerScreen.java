package media.player.hd.video.player;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.audio.VideoController;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import event.MediaPreparedEvent;
import eventbus.Subscribe;
import mainthread.MainThreadBus;
import playerevent.MusicStateEvent;
import app.player.PlayerManager;

import com.prisario.music.activity.video.VideoPlayActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video player as the tests of issue D reach and use it: opened from the main screen's video
 * list, with what the player reports on the bus, and the touches and gestures a user makes on it.
 */
final class PlayerScreen {

    final MediaDevice device = new MediaDevice();
    final List<String> reports = new ArrayList<>();
    Activity main;

    @Subscribe
    public void onPrepared(MediaPreparedEvent event) {
        reports.add("prepared " + event.getItem().getTitle2());
    }

    @Subscribe
    public void onState(MusicStateEvent event) {
        reports.add(event.isPlaying() ? "playing" : "paused");
    }

    /** Back (past any open panel) to the main screen's video list, and the same video again. */
    VideoPlayActivity reopen(VideoPlayActivity player) {
        while (!player.isFinishing()) {
            player.onBackPressed();
            MediaDevice.run(300);
        }
        device.back(player, main);
        MediaDevice.click(main.getWindow().getDecorView(), "beach");
        return (VideoPlayActivity) device.launch(MediaDevice.nextActivity(main));
    }

    /** Main screen, Video tab, a tap on the first video; the first-run help is paged through. */
    VideoPlayActivity open() {
        device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        device.video("Movies/Trip/sea.mp4", 5_000_000, 60_000);
        // The phone's media volume, which Robolectric leaves at 0.
        ((AudioManager) device.app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        main = device.startToMainScreen();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(1).performClick();
        MediaDevice.assertShows(main.getWindow().getDecorView(), "beach");
        MainThreadBus.getInstance().register(this);
        MediaDevice.click(main.getWindow().getDecorView(), "beach");
        return pastHelp((VideoPlayActivity) device.launch(MediaDevice.nextActivity(main)));
    }

    /** The player's first-run help, paged through. */
    static VideoPlayActivity pastHelp(VideoPlayActivity player) {
        player.findViewById(R.id.next).performClick();
        MediaDevice.run(300);
        player.findViewById(R.id.finish).performClick();
        MediaDevice.run(300);
        return player;
    }

    /** Waits for the player to report these, then forgets what it reported. */
    void expect(String... reported) {
        assertTrue(reports.toString(), MediaDevice.waitFor(() -> reports.containsAll(Arrays.asList(reported)), 10_000));
        reports.clear();
    }

    /** Drags the player's seek bar until it shows the given fraction of the video. */
    static void drag(VideoPlayActivity player, float to) {
        tapControl(player, R.id.video_overlay_seek);
        drag((SeekBar2) player.findViewById(R.id.video_overlay_seek), to);
    }

    /** Drags the thumb of the bar until the bar shows the given fraction of its range. */
    static void drag(SeekBar2 bar, float to) {
        float left = bar.getPaddingLeft();
        float x = left + (bar.getWidth() - left - bar.getPaddingRight()) * bar.getProgress() / bar.getMax();
        float y = bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; bar.getProgress() < to * bar.getMax(); step++) {
            x += 2;
            bar.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 1_000, MotionEvent.ACTION_UP, x, y, 0));
        MediaDevice.run(500);
    }

    /** Shows the controls with a tap on the picture when they are hidden, then taps the control. */
    static void tapControl(VideoPlayActivity player, int id) {
        if (!player.getOverlayView().isOverlayShown()) {
            tap(player.findViewById(R.id.surface_overlay_view), 0.5f);
        }
        View control = player.findViewById(id);
        assertTrue(control.isShown());
        if (!(control instanceof SeekBar2)) {
            control.performClick();
        }
        MediaDevice.run(300);
    }

    /** The platform's MediaPlayer that the ijkplayer stand-in hands the video to. */
    static MediaPlayer platformPlayer() {
        Object core = ReflectionHelpers.getField(VideoController.getInstance().playbackPlayer, "bassEngine");
        Object wrapper = ReflectionHelpers.getField(core, "mediaPlayer");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(wrapper, "player"), "player");
    }

    /** The view of the window added last, such as a popup menu or the floating player. */
    static View lastWindow() {
        ShadowWindowManagerImpl manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = manager.getViews();
        return windows.get(windows.size() - 1);
    }

    /** Taps the row of the popup menu shown last that shows the text. */
    static void choose(String text) {
        ListView menu = MediaDevice.find(lastWindow(), ListView.class);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (MediaDevice.texts(menu.getChildAt(i)).contains(text)) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                MediaDevice.run(500);
                return;
            }
        }
        throw new AssertionError(text + " not in the menu");
    }

    static int position() {
        return PlayerManager.getInstance().getPosition();
    }

    /** Two taps in quick succession at the given fraction of the view's width. */
    static void doubleTap(View view, float x) {
        long down = SystemClock.uptimeMillis();
        press(view, x, down);
        press(view, x, down + 100);
        MediaDevice.run(300);
    }

    /** A single tap at the given fraction of the view's width, half way down. */
    static void tap(View view, float x) {
        press(view, x, SystemClock.uptimeMillis());
        MediaDevice.run(500);
    }

    private static void press(View view, float x, long down) {
        float px = view.getWidth() * x;
        float py = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, px, py, 0));
    }

    /** Two fingers that move from far apart to the given fraction of their distance. */
    static void pinch(View view, float factor) {
        long down = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        float start = (float) Math.hypot(view.getWidth(), view.getHeight()) * 0.8f;
        view.dispatchTouchEvent(twoFingers(down, down, MotionEvent.ACTION_DOWN, cx, cy, start, 1));
        view.dispatchTouchEvent(twoFingers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, start, 2));
        for (int step = 1; step <= 10; step++) {
            float spread = start * (1 + (factor - 1) * step / 10f);
            view.dispatchTouchEvent(twoFingers(down, down + 10 + step * 20, MotionEvent.ACTION_MOVE, cx, cy, spread, 2));
        }
        view.dispatchTouchEvent(twoFingers(down, down + 300, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, start * factor, 2));
        view.dispatchTouchEvent(twoFingers(down, down + 310, MotionEvent.ACTION_UP, cx, cy, start * factor, 1));
        MediaDevice.run(300);
    }

    static MotionEvent twoFingers(long down, long time, int action, float cx, float cy, float spread, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // along the diagonal, so that the span is large enough to count as a pinch
            float side = i == 0 ? -spread / 2 : spread / 2;
            coords[i].x = cx + side * 0.6f;
            coords[i].y = cy + side * 0.8f;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
