/* Stand-in for the update SDK, which asks the store for a newer version and which no registry
 * serves: the store is unavailable, so a check never finds one. The auto-check switch is kept for
 * the running app only. Written from its callers. */
package update;

import android.app.Activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateManager {

    public interface OnStateChangedListener {
        void onStateChanged(UpdateState state);
    }

    private static final UpdateManager instance = new UpdateManager();

    private final List<OnStateChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final UpdateState state = new UpdateState(false);
    private boolean autoCheckEnabled;

    public static UpdateManager getInstance() {
        return instance;
    }

    public boolean isAutoCheckEnabled() {
        return autoCheckEnabled;
    }

    public void setAutoCheckEnabled(boolean enabled) {
        autoCheckEnabled = enabled;
    }

    /**
     * The listener hears the current state at once and after each check, until the owner is
     * destroyed.
     */
    public void addStateListener(LifecycleOwner owner, final OnStateChangedListener listener) {
        listeners.add(listener);
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                listeners.remove(listener);
            }
        });
        listener.onStateChanged(state);
    }

    /**
     * The store is unavailable: the answer is "no new version".
     */
    public void checkUpdate(Activity activity) {
        for (OnStateChangedListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }
}
