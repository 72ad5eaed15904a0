/*
 * Holds two playback queues and forwards every queue operation to whichever one is active.
 * switchMode picks the first queue, built with the video play mode, for source type 1. For any
 * other type it picks the second queue, built with the current play mode. It clears the queue
 * being left, so the inactive queue is emptied on every switch. playAt is the entry point that
 * changes source: it switches to the chosen item's type before loading the list. The controller
 * starts in mode 0 with the second queue active.
 */
package app.audio;

import app.playmode.PlayMode;
import app.playmode.PlayModes;
import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

public class PlayerController {
    private PlayerQueue firstEngine;   // First queue slot
    private PlayerQueue secondEngine;  // Secondary queue slot
    private int mode = 0;
    private PlayerQueue activeEngine; // Currently active queue

    // Create controller with two queue slots
    public PlayerController() {
        firstEngine = new PlayerQueue(PlayModes.getVideoMode());
        secondEngine = new PlayerQueue(PlayModes.getCurrentMode());
        activeEngine = secondEngine;
    }

    public PlayerQueue.QueueResult appendList(List list) {
        PlayerQueue.QueueResult result = new PlayerQueue.QueueResult();
        // An empty list returns a fresh, empty QueueResult without touching the queue.
        if (!list.isEmpty()) {
            result = activeEngine.appendList(list, false);
        }
        return result;
    }

    public PlayerQueue.QueueResult insertAfterCursor(List list) {
        PlayerQueue.QueueResult result = new PlayerQueue.QueueResult();
        if (!list.isEmpty()) {
            result = activeEngine.insertAfterCursor(list, false);
        }
        return result;
    }

    // Switch between first and second queue by source type.
    // Clears the other queue and makes the target active.
    public boolean switchMode(int targetMode) {
        // Repeating the current mode returns false and leaves both queues as they are. Any
        // different value, not only 0 and 1, causes a switch.
        if (mode != targetMode) {
            mode = targetMode;
            PlayerQueue nextEngine;
            if (targetMode == 1) {
                // Clear second queue, use first queue
                secondEngine.clearAll();
                nextEngine = firstEngine;
            } else {
                // Clear first queue, use second queue
                firstEngine.clearAll();
                nextEngine = secondEngine;
            }
            activeEngine = nextEngine;
            return true;
        } else {
            return false;
        }
    }

    public PlayerQueue.QueueResult retainItems(List list) {
        return activeEngine.retainItems(list);
    }

    public PlayerQueue.QueueResult clearAll() {
        return activeEngine.clearAll();
    }

    public int getCursor() {
        return activeEngine.getCursor();
    }

    // Falls back to a placeholder item for the current mode when the queue has none
    public MediaItem getCurrentItem() {
        MediaItem item = (MediaItem) activeEngine.getCurrentItem();
        if (item == null) {
            // The placeholder is built from the current mode, so it matches the active queue's
            // source type.
            item = MediaItem.createForType(mode);
        }
        return item;
    }

    public PlayMode getPlayMode() {
        return activeEngine.getPlayMode();
    }

    public int getCount() {
        return activeEngine.count();
    }

    public List getList() {
        return activeEngine.getItems();
    }

    public boolean isLast() {
        return activeEngine.isLast();
    }

    public PlayerQueue.QueueResult moveToNext(boolean useMode) {
        return activeEngine.moveToNext(useMode);
    }

    public PlayerQueue.QueueResult moveToPrevious() {
        return activeEngine.moveToPrevious();
    }

    public PlayerQueue.QueueResult removeAt(int index) {
        return activeEngine.removeAt(index);
    }

    public PlayerQueue.QueueResult removeItems(List list) {
        return activeEngine.removeItems(list);
    }

    public PlayerQueue.QueueResult removeIf(PlayerQueue.QueueFilter filter) {
        return activeEngine.removeIf(filter);
    }

    // Switches to the source type of the chosen item before playing
    public PlayerQueue.QueueResult playAt(List list, int index) {
        // For a non-empty list, the index must be valid here, because it is read before the queue
        // ever sees it.
        if (list != null && !list.isEmpty()) {
            switchMode(((MediaItem) list.get(index)).getMediaType());
        }

        // A null list only moves the cursor in the current queue, without switching mode. An empty
        // list skips the switch but still replaces the items.
        if (list == null)
            return activeEngine.setCursor(index);

        return activeEngine.replaceItemsAt(list, index);
    }

    public void setPlayMode(PlayMode source) {
        activeEngine.setPlayMode(source);
    }

    public PlayerQueue.QueueResult moveItem(int fromIndex, int toIndex) {
        return activeEngine.swapItems(fromIndex, toIndex);
    }

    public PlayerQueue.QueueResult updateItems(MediaItem item, PlayerQueue.QueueUpdater function) {
        return activeEngine.updateItems(item, function);
    }

    public PlayerQueue.QueueResult updateMatching(List list, PlayerQueue.QueueUpdater updater) {
        return activeEngine.updateMatching(list, updater);
    }

}
