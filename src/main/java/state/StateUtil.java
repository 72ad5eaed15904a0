package state;

import event.SleepTimeEvent;

/**
 * Builds the events that report a timer's state.
 */
public abstract class StateUtil {

    /**
     * The event told after a custom sleep time was picked: running means the picked time is
     * counting down, so the menu shows the custom entry; otherwise it shows the timer as off.
     */
    public static SleepTimeEvent fromBoolean(boolean running) {
        return new SleepTimeEvent(running);
    }
}
