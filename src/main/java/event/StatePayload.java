package event;

/**
 * Adapter payload carrying the download state of a row.
 */
public class StatePayload {
    private final int state;

    private StatePayload(int state) {
        this.state = state;
    }

    public static StatePayload create(int state) {
        return new StatePayload(state);
    }

    public int getState() {
        return state;
    }
}
