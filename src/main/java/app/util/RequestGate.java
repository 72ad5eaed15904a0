package app.util;

/**
 * Stops requests still in flight once their owner detaches: {@link #reset()} closes the gate
 * for good and requests check {@link #isStopped()} before each step.
 */
public class RequestGate extends CancelToken {

    public void reset() {
        cancel();
    }

    public boolean isStopped() {
        return isCancelled();
    }
}
