/* Stand-in for the ad SDK's "hot apps" (apps promoted from the maker's server), which no registry
 * serves: no network, so the list stays empty and there is nothing to show. Written from its
 * callers. */
package app.hotapp;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.hotapp.data.HotAppDataSource;

public class HotAppManager {

    private static final HotAppManager instance = new HotAppManager();

    private final List<HotAppDataSource.DataChangedListener> listeners = new CopyOnWriteArrayList<>();

    public static HotAppManager getInstance() {
        return instance;
    }

    public void addListener(HotAppDataSource.DataChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(HotAppDataSource.DataChangedListener listener) {
        listeners.remove(listener);
    }

    public int getCount() {
        return 0;
    }

    public void showHotApps(Activity activity) {
    }
}
