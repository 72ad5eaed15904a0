/*
 * Holds one process-wide playlist of media items and media sets, plus an enabled flag, reached
 * through getInstance. Items and sets are kept in insertion order and may repeat, and the getters
 * return the live lists. The listener is told only about single addItem and removeItem calls; bulk
 * adds, clears and set changes are silent. reset empties both lists, turns the flag off and drops
 * the listener.
 */
package app.video.overlay;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import util.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaylistManager {
    private List items = new ArrayList<>();
    private static PlaylistManager instance;
    private List sets = new ArrayList<>();
    private boolean enabled = false;
    private PlaylistListener listener;

    private PlaylistManager() {
    }


    /**
     * Creates the single instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static PlaylistManager getInstance() {
        if (instance == null) {
            synchronized (PlaylistManager.class) {
                if (instance == null) {
                    instance = new PlaylistManager();
                }
            }
        }
        return instance;
    }

    public void addItem(MediaItem item) {
        items.add(item);
        if (listener != null) listener.onItemAdded(item);
    }

    public void addItems(List list) {
        items.addAll(list);
    }

    public void addSet(MediaSet set) {
        sets.add(set);
    }

    public void addSets(List list) {
        sets.addAll(list);
    }

    public long totalDuration() {
        long duration = 0l;
        if (!ListUtil.isEmpty(items)) {
            Iterator<MediaItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                MediaItem mediaItem = iterator.next();
                duration += mediaItem.getFileSize();
            }
        }
        return duration;
    }

    public void clearSets() {
        sets.clear();
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Returns the backing list itself, so changes that callers make to it bypass the listener.
     */
    public List getItems() {
        return items;
    }

    public List getSets() {
        return sets;
    }

    public boolean isItemsEmpty() {
        return items.size() == 0;
    }

    public boolean isSetsEmpty() {
        return sets.isEmpty();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The listener is told even when the item was not in the list.
     */
    public void removeItem(MediaItem item) {
        items.remove(item);
        if (listener != null) listener.onItemRemoved(item);
    }

    public void removeSet(MediaSet video) {
        sets.remove(video);
    }

    public void reset() {
        enabled = false;
        items.clear();
        sets.clear();
        listener=null;
    }

    public void setListener(PlaylistListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public interface PlaylistListener {
        void onItemAdded(MediaItem item);

        void onItemRemoved(MediaItem item);
    }
}
