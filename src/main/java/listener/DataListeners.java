package listener;

/**
 * Listener types for data held by the app.
 */
public abstract class DataListeners {

    /**
     * Told when the data it registered for has changed.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }
}
