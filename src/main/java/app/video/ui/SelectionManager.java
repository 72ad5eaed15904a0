/*
 * Keeps one shared list of selected media items, reached through getInstance, which creates the
 * single instance lazily on first call. getItems returns the live list itself, so changes made
 * through it reach every caller.
 */
package app.video.ui;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class SelectionManager {

    private static SelectionManager instance;

    /**
     * Allows duplicates; remove drops only the first equal entry, while removeAll drops every
     * entry equal to one in the given list.
     */
    private List<MediaItem> items = new ArrayList<>();

    public static SelectionManager getInstance() {
        if (instance == null) {
            synchronized (SelectionManager.class) {
                if (instance == null) {
                    instance = new SelectionManager();
                }
            }
        }
        return instance;
    }

    public void add(MediaItem item) {
        items.add(item);
    }

    public void addAll(List<MediaItem> items) {
        this.items.addAll(items);
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public void remove(MediaItem item) {
        items.remove(item);
    }

    public void removeAll(List<MediaItem> items) {
        this.items.removeAll(items);
    }

    public void clear() {
        items.clear();
    }
}
