/*
 * Checks MainThreadBus delivery with three recorders, each subscribing to a different parameter
 * type: Event, Object and SpecialEvent. One test checks that a post reaches each registered
 * subscriber whose parameter accepts the event, only once despite a repeated register, and no
 * longer after unregister. The other checks that a post from a worker thread arrives on the main
 * thread. Because the bus is a shared instance, every recorder is unregistered after each test.
 */
package eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mainthread.MainThreadBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadBusTest {
    private final MainThreadBus bus = MainThreadBus.getInstance();
    private final EventRecorder eventRecorder = new EventRecorder();
    private final ObjectRecorder objectRecorder = new ObjectRecorder();
    private final SpecialRecorder specialRecorder = new SpecialRecorder();

    static class Event {
    }

    static class SpecialEvent extends Event {
    }

    static class Recorder {
        final List<Object> received = new ArrayList<>();
        /**
         * threads is kept in step with received, so threads.get(0) is the thread of the first
         * delivery.
         */
        final List<Thread> threads = new ArrayList<>();

        void record(Object event) {
            received.add(event);
            threads.add(Thread.currentThread());
        }
    }

    static class EventRecorder extends Recorder {
        @Subscribe
        public void onEvent(Event event) {
            record(event);
        }
    }

    static class ObjectRecorder extends Recorder {
        @Subscribe
        public void onAnything(Object event) {
            record(event);
        }
    }

    static class SpecialRecorder extends Recorder {
        @Subscribe
        public void onSpecial(SpecialEvent event) {
            record(event);
        }
    }

    @After
    public void unregisterAll() {
        // This runs after each test, whatever it registered; the second test registers only
        // eventRecorder.
        bus.unregister(eventRecorder);
        bus.unregister(objectRecorder);
        bus.unregister(specialRecorder);
    }

    @Test
    public void deliversToEachSubscriberWhoseParameterTakesTheEventUntilUnregistered() {
        bus.register(eventRecorder);
        bus.register(objectRecorder);
        bus.register(specialRecorder);
        // Registering twice must not deliver twice.
        bus.register(eventRecorder);

        Event event = new Event();
        bus.post(event);
        // A plain Event reaches the Event and Object subscribers but not the SpecialEvent one. It
        // arrives only once, even though eventRecorder was registered twice.
        assertEquals(Arrays.asList(event), eventRecorder.received);
        assertEquals(Arrays.asList((Object) event), objectRecorder.received);
        assertTrue(specialRecorder.received.isEmpty());

        SpecialEvent special = new SpecialEvent();
        bus.post(special);
        // A SpecialEvent fits all three parameter types, so each recorder gets it, and
        // objectRecorder now holds 2 events.
        assertEquals(Arrays.asList(event, special), eventRecorder.received);
        assertEquals(Arrays.asList((Object) special), specialRecorder.received);

        bus.unregister(eventRecorder);
        bus.post(new Event());
        assertEquals(2, eventRecorder.received.size());
        // After unregistering, eventRecorder stays at 2 events while objectRecorder has all three
        // posts.
        assertEquals(3, objectRecorder.received.size());
    }

    @Test
    public void eventPostedOffTheMainThreadIsDeliveredOnTheMainThread() throws InterruptedException {
        bus.register(eventRecorder);
        final Event event = new Event();
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.post(event);
            }
        });
        poster.start();
        // join makes sure post has returned before the check. Delivery itself waits on the main
        // looper until idle() runs it.
        poster.join();

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(event), eventRecorder.received);
        // The subscriber ran on the main looper's thread, not on the poster thread.
        assertSame(Looper.getMainLooper().getThread(), eventRecorder.threads.get(0));
    }
}
