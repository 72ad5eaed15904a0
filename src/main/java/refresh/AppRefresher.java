package refresh;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import util.MainHandler;

/**
 * Keeps the dialogs and popup windows that the app's dialog helpers show, so they can be closed
 * together. refresh() closes every one of them; dismiss, dismissLoading, dismissProgress and
 * cancel do the same.
 */
public final class AppRefresher {
    private static final List<Entry> entries = new ArrayList<>();

    private AppRefresher() {
    }

    /**
     * Records a shown window. key is the object it was built from (a builder or config), so
     * dismissDialog can find it again; window is a Dialog or a PopupWindow.
     */
    public static void add(Context owner, Object key, Object window) {
        synchronized (entries) {
            entries.add(new Entry(owner, key, window));
        }
    }

    /**
     * Forgets a window once it has been dismissed.
     */
    public static void remove(Object window) {
        synchronized (entries) {
            Iterator<Entry> it = entries.iterator();
            while (it.hasNext()) {
                if (it.next().window == window) {
                    it.remove();
                }
            }
        }
    }

    public static void refresh() {
        close(null, null);
    }

    /**
     * Closes only the windows shown for this context.
     */
    public static void refresh(Context context) {
        close(context, null);
    }

    /**
     * Closes the window built from key (an AlertDialogBuilder or a DialogConfig) for activity.
     */
    public static void dismissDialog(Context activity, Object key) {
        close(activity, key);
    }

    public static void dismiss() {
        refresh();
    }

    public static void dismissLoading() {
        refresh();
    }

    public static void dismissProgress() {
        refresh();
    }

    public static void cancel() {
        refresh();
    }

    /**
     * A null owner or key matches every entry. Popup windows may only be dismissed on the main
     * thread, so a call from another thread is posted there.
     */
    private static void close(final Context owner, final Object key) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    close(owner, key);
                }
            });
            return;
        }
        List<Entry> matching = new ArrayList<>();
        synchronized (entries) {
            Iterator<Entry> it = entries.iterator();
            while (it.hasNext()) {
                Entry entry = it.next();
                if ((owner == null || entry.owner == owner) && (key == null || entry.key == key)) {
                    matching.add(entry);
                    it.remove();
                }
            }
        }
        for (Entry entry : matching) {
            if (entry.window instanceof Dialog) {
                ((Dialog) entry.window).dismiss();
            } else if (entry.window instanceof PopupWindow) {
                ((PopupWindow) entry.window).dismiss();
            }
        }
    }

    private static final class Entry {
        final Context owner;
        final Object key;
        final Object window;

        Entry(Context owner, Object key, Object window) {
            this.owner = owner;
            this.key = key;
            this.window = window;
        }
    }
}
