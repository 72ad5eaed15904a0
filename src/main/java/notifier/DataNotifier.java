package notifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.DataListeners;

/**
 * Keeps the screens that want to hear of data changes. A listener registered twice is kept once.
 */
public class DataNotifier {
    private static final DataNotifier instance = new DataNotifier();
    private final List<DataListeners.DataChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static DataNotifier getInstance() {
        return instance;
    }

    public void register(DataListeners.DataChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(DataListeners.DataChangeListener listener) {
        listeners.remove(listener);
    }
}
