/*
 * Robolectric tests of DelayedTasks, which keys pending runnables by name: a task posted under a
 * key that is already pending replaces it, and cancel removes one key. Each runnable adds its name
 * to runs, and the main looper's clock is moved forward by hand, so the list shows what had run by
 * each time.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayedTasksTest {

    private final List<String> runs = new ArrayList<>();

    private Runnable record(final String name) {
        return new Runnable() {
            @Override
            public void run() {
                runs.add(name);
            }
        };
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void sameKeyReplacesThePendingTaskAndOtherKeysAreKept() {
        DelayedTasks.postDelayed("save", record("first"), 1000);
        DelayedTasks.postDelayed("other", record("other"), 1000);
        idle(500);
        // The replacement is scheduled at 500 ms and is due at 1500. At 1100 only other, due at
        // 1000, has run, and first never runs.
        DelayedTasks.schedule("save", record("second"), 1000);
        idle(600);
        assertEquals(List.of("other"), runs);
        idle(400);
        assertEquals(List.of("other", "second"), runs);
    }

    @Test
    public void cancelDropsOnlyThatKey() {
        DelayedTasks.postDelayed("a", record("a"), 100);
        DelayedTasks.postDelayed("b", record("b"), 100);
        DelayedTasks.cancel("a");
        idle(200);
        assertEquals(List.of("b"), runs);
    }
}
