/*
 * Checks how the player's queue picks the next song under each play mode, which song plays after
 * removals, and how the sleep timer ends when no song is playing. The queue and the playing item
 * both come from the PlayerManager singleton. Each test loads its own songs through queueOf and
 * reads the playing song back through current(). The timer test moves Robolectric's main looper
 * forward with idleFor so that the timer can run out.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.audio.PlayerController;
import app.audio.SleepTimer;
import app.media.util2.MusicPreferences;
import app.player.PlayerManager;
import app.playmode.PlayMode;
import app.playmode.PlayModes;

import com.prisario.mediaplayer.entity.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Issue I: the rules under music playback, on the player's own queue. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {

    /**
     * Used here only for its application context, which the sleep timer is started with.
     */
    private final MediaDevice device = new MediaDevice();
    /**
     * The playlist of the PlayerManager singleton, which every step below drives and current()
     * reads back.
     */
    private final PlayerController queue = PlayerManager.getInstance().getPlaylist();

    /** A queue of songs with ids 1..count, the one at index current playing. */
    private List<MediaItem> queueOf(int count, int current) {
        List<MediaItem> songs = new ArrayList<>();
        for (int id = 1; id <= count; id++) {
            MediaItem song = new MediaItem();
            song.setId(id);
            song.setPath("/sdcard/Music/" + id + ".mp3");
            songs.add(song);
        }
        // Ids start at 1 while current is a zero-based index, so queueOf(4, 3) plays the song with
        // id 4.
        queue.playAt(songs, current);
        return songs;
    }

    private int current() {
        // Reads the id of the item the manager reports as playing, which lines up with the 1-based
        // ids that queueOf gave.
        return PlayerManager.getInstance().getCurrentItem().getId();
    }

    @Test
    public void playModesOrderTheSongsThatFollowTheEndOfASong() {
        queueOf(4, 3);
        List<Integer> kinds = new ArrayList<>();
        // Five presses of the mode button, recording the mode kind before each press; five presses
        // must land back on the first mode, as the assertion after the loop checks.
        for (int step = 0; step < 5; step++) {
            kinds.add(PlayModes.getModeKind(PlayerManager.getInstance().getSettings()));
            queue.setPlayMode(PlayModes.getNextMode());
        }
        // The mode button steps through all five modes and back.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3, 4)), new HashSet<>(kinds));
        assertEquals(kinds.get(0).intValue(), PlayModes.getModeKind(PlayerManager.getInstance().getSettings()));

        // The assertion message after each create call names the mode that call sets up.
        queue.setPlayMode(PlayMode.create(1, 0));
        // Passing true is the automatic advance at the end of a song, the case the play mode
        // governs; the call with false further down is a tap on next by hand.
        queue.moveToNext(true);
        assertEquals("repeat one stays on the song", 4, current());
        queue.setPlayMode(PlayMode.create(1, 1));
        queue.moveToNext(true);
        assertEquals("list cycle wraps to the first song", 1, current());
        queue.setPlayMode(PlayMode.create(1, 2));
        // Passing null keeps the four songs already loaded, as the later checks on ids 1 and 4
        // show, and moves to index 3, the last song.
        queue.playAt(null, 3);
        // Under list order, an automatic advance from the last song reports no success instead of
        // wrapping.
        assertFalse("list order ends after the last song", queue.moveToNext(true).isSucceed());
        queue.moveToNext(false);
        assertEquals("next by hand still wraps", 1, current());
        // From id 1, previous wraps to id 4, the last of the four songs.
        queue.moveToPrevious();
        assertEquals("previous wraps back", 4, current());

        queue.setPlayMode(PlayMode.create(0, 1));
        Set<Integer> played = new HashSet<>();
        // Three automatic advances from id 4 under shuffle must reach ids 1, 2 and 3 with none
        // repeated, as the set equality after the loop requires.
        for (int step = 0; step < 3; step++) {
            // The mini player reads the shuffled order after each change of song.
            int[] order = PlayerManager.getInstance().getSettings().getPlayOrder();
            // The play order has one entry for each of the four queued songs, whatever the shuffle
            // gives.
            assertEquals(4, order.length);
            queue.moveToNext(true);
            played.add(current());
        }
        assertEquals("shuffle plays each other song once", new HashSet<>(Arrays.asList(1, 2, 3)), played);
    }

    @Test
    public void removingSongsKeepsOrMovesThePlayingOne() {
        // Five songs with index 2, id 3, playing; each removal below is by the current index,
        // which shifts as songs go.
        queueOf(5, 2);
        // Removing id 1 leaves [2, 3, 4, 5], with id 3 now at index 1.
        queue.removeAt(0);
        assertEquals("a song before it goes, the playing song stays", 3, current());
        // Index 1 now holds the playing song itself, so id 4 moves into its place.
        queue.removeAt(1);
        assertEquals("the playing song goes, the next one takes its place", 4, current());
        // The queue is [2, 4, 5] and index 2 is id 5, after the playing song.
        queue.removeAt(2);
        assertEquals("a song after it goes, the playing song stays", 4, current());
        // The queue is [2, 4] and id 4 is both playing and last; removing it wraps to the first
        // song, id 2.
        queue.removeAt(1);
        assertEquals("the last song goes, the queue starts over", 2, current());
        // Removing the only song left empties the queue, and the result reports the data as
        // changed.
        assertTrue(queue.removeAt(0).isDataChanged());
        assertEquals(0, PlayerManager.getInstance().getQueueSize());

        List<MediaItem> songs = queueOf(5, 3);
        // Removes ids 2 and 3 in one call while id 4 plays at index 3; id 4 keeps playing even
        // though it now sits at index 1.
        queue.removeItems(Arrays.asList(songs.get(1), songs.get(2)));
        assertEquals("two songs before it go, the playing song stays", 4, current());
    }

    @Test
    public void sleepTimerThatWouldLetTheSongFinishEndsAtOnceWhenNothingPlays() {
        // The timer is set to wait for the playing song to end, with the after-timer operation set
        // to 0; this test queues no song, so there is nothing to wait for.
        MusicPreferences.getInstance().setTimerAfterPlay(true);
        MusicPreferences.getInstance().setAfterTimerOperation(0);
        List<Integer> states = new ArrayList<>();
        // Records every state the timer reports; the last one is checked against 2, the state the
        // assertion message calls finished.
        SleepTimer.getInstance().addListener((state, remaining) -> states.add(state));
        // A one-minute timer. After 30 seconds getMinutes still reads 1, and after 61 seconds in
        // all it reads 0.
        SleepTimer.getInstance().startTimer(device.app, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, SleepTimer.getInstance().getMinutes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("finished, with no song to wait for", 2, states.get(states.size() - 1).intValue());
        assertEquals(0, SleepTimer.getInstance().getMinutes());

        // Starting the timer twice in a row must still report the finished state only once, so
        // state 2 appears twice in total across both runs.
        SleepTimer.getInstance().startTimer(device.app, 1);
        SleepTimer.getInstance().startTimer(device.app, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("set twice, it still ends once", 2, Collections.frequency(states, 2));
    }
}
