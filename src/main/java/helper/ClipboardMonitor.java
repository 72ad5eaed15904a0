package helper;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.clipboard.ClipboardWatcher;

/**
 * Shared clipboard watch for one screen at a time: listeners hear every new text copied while it
 * runs. Built on {@link ClipboardWatcher}.
 */
public class ClipboardMonitor implements ClipboardWatcher.ClipTextListener {

    private static final ClipboardMonitor instance = new ClipboardMonitor();

    private final List<Listener> listeners = new ArrayList<>();
    private ClipboardWatcher watcher;

    public interface Listener {
        void onClipboardTextChanged(CharSequence clipText);
    }

    public static ClipboardMonitor getInstance() {
        return instance;
    }

    /**
     * The text of the clip now on the clipboard, or null if it holds none.
     */
    public String getClipboardText(BaseActivity activity) {
        return new ClipboardWatcher(activity).getClipboardText();
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start(BaseActivity activity) {
        if (watcher != null) {
            watcher.stopListening();
        }
        watcher = new ClipboardWatcher(activity);
        watcher.setListener(this);
        watcher.startListening();
    }

    /**
     * Ends the watch and forgets its listeners, which belong to the screen that started it.
     */
    public void stop() {
        if (watcher != null) {
            watcher.stopListening();
            watcher = null;
        }
        listeners.clear();
    }

    @Override
    public void onTextChanged(String text) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onClipboardTextChanged(text);
        }
    }
}
