/*
 * Checks two threading promises of BackgroundExecutor under Robolectric. First, work given to
 * execute runs on a thread other than the main looper's. Second, a FadeAnimator fade-out that is
 * asked for from that worker thread still ends with its callback on the main thread. Latches carry
 * the worker's progress back to the test thread. The second test then advances the main looper's
 * clock so that the fade's timed steps can run.
 */
package executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audio.FadeAnimator;

@RunWith(RobolectricTestRunner.class)
public class BackgroundExecutorTest {

    @Test
    public void executeRunsWorkOffTheMainThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Thread> worker = new AtomicReference<>();
        final AtomicBoolean onMain = new AtomicBoolean(true);
        // The test body itself runs on the main thread, so the later false from the worker shows a
        // real change of thread.
        assertTrue(BackgroundExecutor.isMainThread());
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                worker.set(Thread.currentThread());
                onMain.set(BackgroundExecutor.isMainThread());
                done.countDown();
            }
        });
        // A bounded wait: if the task never runs, the test fails after 5 s instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        assertFalse(onMain.get());
    }

    /** A fade-out asked for from a pool thread (as BassPlayer's pause does) runs and ends on the main thread. */
    @Test
    public void fadeOutFromThePoolEndsOnTheMainThread() throws InterruptedException {
        final List<Boolean> ends = new ArrayList<>();
        final FadeAnimator fade = new FadeAnimator(new FadeAnimator.FadeCallback() {
            @Override
            public void onFadeEnd() {
                ends.add(BackgroundExecutor.isMainThread());
            }

            @Override
            public void onFadeStart() {
            }

            @Override
            public void onFadeUpdate(float value) {
            }
        });
        // The fade only runs once it is set active, so without this step there would be no end
        // callback to record.
        fade.setActive(true);
        final CountDownLatch asked = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fade.fadeOut();
                asked.countDown();
            }
        });
        // Only the request has been made at this point; the fade's steps are still waiting on the
        // main looper.
        assertTrue(asked.await(5, TimeUnit.SECONDS));
        // Moves the paused main looper's clock forward by 1100 ms and runs every task that falls
        // due, so the fade can reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Exactly one entry, and it is true: the end callback fired once, and it fired on the main
        // thread.
        assertEquals(List.of(true), ends);
    }
}
