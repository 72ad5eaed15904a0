package util;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the Application and tracks the app's activities: the current one and how many are
 * started. The Application hands itself over once through {@link #init(Application)}; from then on
 * the screen turning on and off is told to the screen state listeners, and each start, stop and
 * end of an activity to the state listeners as an event of type 5.
 */
public final class AppHolder implements Application.ActivityLifecycleCallbacks {

    private static final AppHolder INSTANCE = new AppHolder();

    private Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int startedCount;
    private int createdCount;
    private final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private boolean initialized;
    private final List<ScreenStateListener> screenStateListeners = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = Intent.ACTION_SCREEN_ON.equals(intent.getAction()) ? 1 : 0;
            for (ScreenStateListener listener : screenStateListeners) {
                listener.onScreenStateChanged(state);
            }
        }
    };

    private AppHolder() {
    }

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public static AppHolder get() {
        return INSTANCE;
    }

    /**
     * Stores the Application and tracks its activities from now on; a new Application replaces
     * the one held before.
     */
    public void init(Application app) {
        if (app == null || app == application) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            startedCount = 0;
            createdCount = 0;
            stateListeners.clear();
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        ContextCompat.registerReceiver(app, screenReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void addScreenStateListener(ScreenStateListener listener) {
        screenStateListeners.add(listener);
    }

    public Application getApplication() {
        return application;
    }

    public Application getApp() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    /**
     * The current activity, or null when none is alive.
     */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * A themed context for inflating and loading resources: the current activity when there is
     * one, else the Application.
     */
    public Context getTheme() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : application;
    }

    /**
     * Number of the app's activities between onStart and onStop.
     */
    public int getStartedCount() {
        return startedCount;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    private void notifyStateChanged() {
        StateEvent event = new StateEvent(5, createdCount, startedCount, createdCount);
        for (StateListener listener : stateListeners) {
            listener.onHeadsetStateChanged(event);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
        createdCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        notifyStateChanged();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        notifyStateChanged();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        if (createdCount > 0) {
            createdCount--;
        }
        notifyStateChanged();
    }

    /**
     * Receives application state changes (activity counts, headset and service events).
     */
    public interface StateListener {
        void onHeadsetStateChanged(StateEvent event);
    }

    /**
     * Receives screen state changes: 1 on, 0 off.
     */
    public interface ScreenStateListener {
        void onScreenStateChanged(int state);
    }

    /**
     * One application state change: its type and the activity counts at that moment.
     */
    public static final class StateEvent {
        private final int type;
        private final int count;
        private final int visibleCount;
        private final int createdCount;

        public StateEvent(int type, int count, int visibleCount, int createdCount) {
            this.type = type;
            this.count = count;
            this.visibleCount = visibleCount;
            this.createdCount = createdCount;
        }

        public int getType() {
            return type;
        }

        public int getCount() {
            return count;
        }

        public int getVisibleCount() {
            return visibleCount;
        }

        public int getCreatedCount() {
            return createdCount;
        }
    }
}
