/* Stand-in for the com.lb.library helper library, which no registry serves: the mounted storage
 * volumes and listeners told when one is mounted or removed, written from its callers. */
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.storage.StorageListener;
import event.AppEventListener;
import listener.DataRefreshListener;
import util.AppHolder;

public abstract class StorageHelper {

    private static final List<Object> listeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver receiver;


    /**
     * Root paths of the mounted volumes, the primary one first, e.g. "/storage/emulated/0" and
     * "/storage/1A2B-3C4D".
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return paths;
        }
        for (File dir : dirs) {
            // An entry is null while its volume is unavailable.
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            if (index > 0) {
                path = path.substring(0, index);
            }
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    public static void addListener(AppEventListener listener) {
        add(listener);
    }

    public static void removeListener(AppEventListener listener) {
        listeners.remove(listener);
    }

    public static void addListener(StorageListener listener) {
        add(listener);
    }

    public static void removeListener(StorageListener listener) {
        listeners.remove(listener);
    }

    public static void registerListener(StorageListener listener) {
        add(listener);
    }

    public static void unregisterListener(StorageListener listener) {
        listeners.remove(listener);
    }

    public static void register(DataRefreshListener listener) {
        add(listener);
    }

    public static void unregister(DataRefreshListener listener) {
        listeners.remove(listener);
    }

    private static void add(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        registerReceiver();
    }

    /**
     * Registers once, on the application context, for the system's volume broadcasts.
     */
    private static synchronized void registerReceiver() {
        if (receiver != null) {
            return;
        }
        Context context = currentApplication();
        if (context == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyListeners();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        context.registerReceiver(receiver, filter);
    }

    /**
     * The library is never handed a context for its listeners, so it takes the app's application.
     */
    private static Context currentApplication() {
        return AppHolder.getInstance().getApplication();
    }

    private static void notifyListeners() {
        for (Object listener : listeners) {
            if (listener instanceof StorageListener) {
                ((StorageListener) listener).onStorageChanged();
            }
            if (listener instanceof AppEventListener) {
                ((AppEventListener) listener).onAppReady();
            }
            if (listener instanceof DataRefreshListener) {
                ((DataRefreshListener) listener).refreshData();
            }
        }
    }
}
