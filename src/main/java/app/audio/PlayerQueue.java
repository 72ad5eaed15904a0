/*
 * Holds the play queue as a copy-on-write list of untyped items, with a cursor on the current one
 * that a PlayMode moves. Mutating methods return a QueueResult whose two flags tell the caller
 * whether the current item or the queue changed; EMPTY marks a call that did nothing. The cursor
 * may leave the list's range, and clampCursor folds it back to 0 when a reader or mover needs it.
 * Items inserted after the cursor without moving it are counted so moveToNext visits them in
 * order. removeIf, swapItems, moveToPrevious, setCursor and a reset drop that count.
 */
package app.audio;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import util.DebugConfig;
import util.ListUtil;
import app.playmode.PlayMode;

public class PlayerQueue {
    /**
     * setCursor and replaceItemsAt store this unchecked; an out-of-range value becomes 0 on the
     * next clamp.
     */
    private int cursor;
    /**
     * Each add or remove copies the backing array and iteration works on a snapshot; getItems
     * hands out this live list.
     */
    private final List items;
    private final PendingCounter pendingCounter;
    private PlayMode playMode;

    public PlayerQueue(PlayMode playMode) {
        this.items = new CopyOnWriteArrayList();
        this.playMode = playMode;
        this.pendingCounter = new PendingCounter();
    }

    private void clampCursor() {
        if (cursor < 0 || cursor >= items.size()) {
            // Any out-of-range cursor, negative or too large, falls back to the first item rather
            // than the nearest. Example: cursor 7 in a 5-item queue becomes 0.
            cursor = 0;
        }
    }

    private void resetQueue() {
        pendingCounter.reset();
        items.clear();
        this.cursor = 0;
        this.playMode.reset();
    }

    public QueueResult appendList(List list, boolean switchTo) {
        if (list == null || list.isEmpty()) {
            return QueueResult.of(false, false);
        }
        if (switchTo) {
            // switchTo puts the cursor on the first appended item and always reports dataChanged.
            // For example, a 3-item queue plus 2 new ones moves the cursor to 3.
            int pos = count();
            items.addAll(list);
            this.cursor = pos;
            return QueueResult.of(true, true);
        }
        boolean wasEmpty = items.isEmpty();
        items.addAll(list);
        // Without switching, dataChanged is true only when the queue was empty before, since only
        // then does a current item appear.
        return QueueResult.of(wasEmpty, true);
    }

    public QueueResult insertAfterCursor(List list, boolean moveCursor) {
        // On an empty queue the list becomes the queue and the cursor is left as it is.
        if (items.isEmpty()) {
            items.addAll(list);
            return QueueResult.of(true, true);
        }
        clampCursor();
        // Inserting after the last item is a plain append. Example: [a,b,c] with cursor 1 and
        // [x,y] becomes [a,b,x,y,c].
        if (this.cursor == getSize() - 1) {
            items.addAll(list);
        } else {
            items.addAll(this.cursor + 1, list);
        }
        if (moveCursor) {
            // Moving the cursor advances it by one, onto the first inserted item (x in the
            // example).
            this.cursor++;
        } else {
            // Otherwise the counter grows by one per call, not by one per inserted item.
            this.pendingCounter.increment();
        }
        return QueueResult.of(false, true);
    }

    public QueueResult retainItems(List list) {
        if (list == null) {
            return QueueResult.EMPTY;
        }
        Object currentItem = getCurrentItem();
        // Kept items are matched by equals and hashCode; anything absent from the list, including
        // null entries, is collected for removal.
        HashMap retained = new HashMap();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            retained.put(next, next);
        }
        ArrayList removed = new ArrayList();
        int size = items.size();
        boolean cursorReset = false;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (retained.get(item) == null) {
                removed.add(item);
            }
        }
        if (!ListUtil.isEmpty(removed)) {
            items.removeAll(removed);
        }
        boolean cursorMoved = false;
        // Only when something was removed is the cursor re-found at the old current item's
        // position. If that item is gone, the cursor goes to 0 and the first flag reports it.
        // Example: [a,b,c], cursor 2, keeping [a,c] gives cursor 1 and flags (false, true).
        if (size != items.size()) {
            int indexOf = items.indexOf(currentItem);
            if (cursor != indexOf) {
                cursor = indexOf;
                if (indexOf == -1) {
                    cursor = 0;
                    cursorReset = true;
                }
            }
            cursorMoved = true;
        }
        return QueueResult.of(cursorReset, cursorMoved);
    }

    public QueueResult clearAll() {
        // An empty queue returns EMPTY without resetting the play mode.
        if (this.items.isEmpty()) {
            return QueueResult.EMPTY;
        }
        resetQueue();
        return QueueResult.of(true, true);
    }

    public PlayMode getPlayMode() {
        return this.playMode;
    }

    public Object getCurrentItem() {
        if (items.isEmpty()) {
            return null;
        }
        clampCursor();
        return items.get(this.cursor);
    }

    public int getCursor() {
        if (items.isEmpty()) {
            return 0;
        }
        clampCursor();
        return this.cursor;
    }

    public List getItems() {
        return items;
    }

    public int count() {
        return items.size();
    }

    public boolean isLast() {
        // Uses the raw cursor without clamping it first.
        return this.cursor == count() - 1;
    }

    public QueueResult moveToNext(boolean useMode) {
        if (DebugConfig.DEBUG) {
            Log.e("AudioPlayerQueue", "moveToNext oldCursor->" + this.cursor);
            Log.e("AudioPlayerQueue", "moveToNext useMode->" + useMode);
        }
        if (items.isEmpty()) {
            return QueueResult.EMPTY;
        }
        int newCursor;
        boolean valid;
        boolean cursorMoved;
        // Items inserted right after the cursor are played in order first.
        if (pendingCounter.hasPending() && this.playMode.getIndex() != 0) {
            // Pending items take the next index in order, wrapping at the end: cursor 4 of 5 goes
            // to 0, and one pending count is used up. This branch is skipped while the play mode
            // index is 0.
            newCursor = (cursor + 1) % items.size();
            pendingCounter.decrement();
            valid = true;
        } else if (!useMode) {
            // A -1 from advance or next means the mode gives no position; in single mode, current
            // is asked for one instead.
            newCursor = this.playMode.advance(this.cursor, count());
            // valid is fixed before the single-mode fallback, so a fallback position still moves
            // the cursor while the call returns EMPTY.
            valid = newCursor != -1;
            if (!valid && this.playMode.isSingleMode()) {
                newCursor = this.playMode.current(newCursor, items.size());
            }
        } else {
            newCursor = this.playMode.next(this.cursor, count());
            valid = newCursor != -1;
            if (newCursor == -1 && this.playMode.isSingleMode()) {
                newCursor = this.playMode.current(newCursor, items.size());
            }
        }
        // Compared before clamping, so a mode that returns the same index reports no cursor move.
        cursorMoved = newCursor != this.cursor;
        // A -1 leaves the cursor where it was.
        if (newCursor != -1) {
            this.cursor = newCursor;
        }
        clampCursor();
        if (valid) {
            return QueueResult.of(cursorMoved, false);
        } else {
            return QueueResult.EMPTY;
        }
    }


    public QueueResult moveToPrevious() {
        if (items.isEmpty()) {
            return QueueResult.EMPTY;
        }
        this.pendingCounter.reset();
        if (!this.playMode.isSingleMode()) {
            // Outside single mode the cursor steps back and wraps: from 0 in a 5-item queue it
            // goes to 4. In single mode, retreat chooses.
            this.cursor--;
            if (this.cursor < 0) {
                this.cursor = items.size() - 1;
            }
        } else {
            this.cursor = this.playMode.retreat(this.cursor, items.size());
        }
        clampCursor();
        return QueueResult.of(true, false);
    }

    public QueueResult removeAt(final int index) {
        return removeIf(new AbstractQueueFilter() {
            @Override
            public boolean matches(Object item, int i) {
                return index == i;
            }
        });
    }

    public QueueResult removeItems(final List list) {
        return removeIf(new AbstractQueueFilter() {
            @Override
            public boolean matches(Object item, int index) {
                return list.contains(item);
            }
        });
    }

    public QueueResult removeIf(QueueFilter queueFilter) {
        if (queueFilter == null || items.isEmpty()) {
            return QueueResult.EMPTY;
        }
        boolean cursorRemainsValid = false;
        boolean cursorAdjusted = false;
        this.pendingCounter.reset();
        ArrayList<Integer> toRemove = new ArrayList<>();
        final int oldCursor = cursor;
        boolean queueChanged = false;
        for (int i = 0; i < items.size(); i++) {
            final Object item = items.get(i);
            // Null items never reach the filter and are never removed.
            if (item != null && queueFilter.matches(item, i)) {
                toRemove.add(i);
                // Each removed index before the cursor shifts the cursor down by one. Removing the
                // current item keeps the index, so the cursor lands on the item that followed.
                // Example: [a,b,c,d], cursor 2, removing indexes 0 and 2 gives [b,d] with cursor 1
                // on d.
                if (i <= oldCursor) {
                    cursorAdjusted = true;
                    if (i != oldCursor) {
                        cursor--;
                    }
                }
                queueChanged = true;
            }
        }
        if (!ListUtil.isEmpty(toRemove)) {
            // Removing from the highest index down keeps the collected lower indexes valid.
            for (int j = toRemove.size() - 1; j >= 0; j--) {
                items.remove((int) toRemove.get(j));
            }
            clampCursor();
        }
        // The first flag is true when a removal touched the current item or anything before it, or
        // when the queue ended empty.
        if (cursorAdjusted || items.isEmpty()) {
            cursorRemainsValid = true;
        }
        return QueueResult.of(cursorRemainsValid, queueChanged);
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public QueueResult setCursor(int cursor) {
        this.pendingCounter.reset();
        this.playMode.reset();
        // Stored without a bounds check; readers clamp it later.
        this.cursor = cursor;
        return QueueResult.of(true, false);
    }

    public QueueResult replaceItems(List list) {
        // Compared before the reset clears the items.
        boolean changed = !ListUtil.isSame(items, list);
        resetQueue();
        // appendList's own result is dropped; here dataChanged is always true and the cursor is 0.
        appendList(list, false);
        return QueueResult.of(true, changed);
    }

    public QueueResult replaceItemsAt(List list, int index) {
        QueueResult result = replaceItems(list);
        // Stored unchecked, overriding the 0 left by the reset.
        this.cursor = index;
        return result;
    }

    public int getSize() {
        return items.size();
    }

    public QueueResult swapItems(int left, int right) {
        // Equal or out-of-range indexes return EMPTY; a valid swap returns a succeeded result with
        // both flags false.
        if (left == right || ListUtil.isOutOfBounds(this.items, left) || ListUtil.isOutOfBounds(this.items, right)) {
            return QueueResult.EMPTY;
        }
        Collections.swap(this.items, left, right);
        this.pendingCounter.reset();
        // The cursor follows the item it pointed at: a cursor on left moves to right, and the
        // reverse.
        if (cursor == left) {
            this.cursor = right;
        } else if (cursor == right) {
            this.cursor = left;
        }
        return QueueResult.of(false, false);
    }

    public QueueResult updateItems(Object patch, QueueUpdater queueUpdater) {
        if (patch == null || this.items.isEmpty()) {
            return QueueResult.EMPTY;
        }
        ArrayList<Integer> matchedIndexes = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Every position equal to patch is collected, so duplicates in the queue are all
            // updated.
            if (patch.equals(items.get(i))) {
                matchedIndexes.add(i);
            }
        }
        clampCursor();
        boolean cursorMatched = matchedIndexes.contains(this.cursor);
        boolean queueChanged = !matchedIndexes.isEmpty();
        for (int index : matchedIndexes) {
            Object current = items.get(index);
            // The updater receives the queued object and the patch; the list entries themselves
            // are not replaced.
            queueUpdater.update(current, patch);
        }
        return QueueResult.of(cursorMatched, queueChanged);
    }

    public QueueResult updateMatching(List list, QueueUpdater queueUpdater) {
        if (list == null || list.isEmpty() || this.items.isEmpty()) {
            return QueueResult.EMPTY;
        }
        HashMap lookup = new HashMap();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            lookup.put(element, element);
        }
        Object currentItem = getCurrentItem();
        // The current-item flag uses list.contains while the loop below uses the hash lookup;
        // queueChanged is always false for this call.
        boolean cursorMatched = currentItem != null && list.contains(currentItem);
        for (int i = 0; i < this.items.size(); i++) {
            Object item = this.items.get(i);
            Object replacement = lookup.get(item);
            if (replacement != null) {
                queueUpdater.update(item, replacement);
            }
        }
        return QueueResult.of(cursorMatched, false);
    }

    // Counts items inserted after the cursor that have not been played yet.
    private static class PendingCounter {
        private final AtomicInteger count;

        public PendingCounter() {
            this.count = new AtomicInteger(0);
        }

        public void decrement() {
            this.count.decrementAndGet();
        }

        public void increment() {
            this.count.incrementAndGet();
        }

        public boolean hasPending() {
            return this.count.get() > 0;
        }

        public void reset() {
            this.count.set(0);
        }
    }

    public static class QueueResult {
        private boolean dataChanged;
        private boolean queueChanged;
        private boolean succeed;
        private boolean handled;
        /**
         * One shared instance with succeed and both flags false.
         */
        public static final QueueResult EMPTY = new QueueResult();

        /**
         * Every result built here has succeed set to true.
         */
        public static QueueResult of(boolean dataChanged, boolean queueChanged) {
            QueueResult result = new QueueResult();
            result.succeed = true;
            result.dataChanged = dataChanged;
            result.queueChanged = queueChanged;
            return result;
        }

        public boolean isDataChanged() {
            return this.dataChanged;
        }

        public boolean isQueueChanged() {
            return this.queueChanged;
        }

        public boolean isSucceed() {
            return this.succeed;
        }

        /**
         * True when the player publishes this result itself (AudioController.handleQueueResult):
         * PlayerManager.removeItems sets it when the queue changed and so did its current item, or
         * the queue is now empty. The caller then need not notify the lists again.
         */
        public boolean isHandled() {
            return this.handled;
        }

        public void setHandled(boolean handled) {
            this.handled = handled;
        }

        @Override
        public String toString() {
            return "QueueResult{succeed="
                    + this.succeed
                    + ", dataChanged="
                    + this.dataChanged
                    + ", queueChanged="
                    + this.queueChanged
                    + '}';
        }
    }

    public interface QueueFilter {
        boolean matches(Object item, int index);
    }

    public interface QueueUpdater<T> {
        void update(T old, T replace);
    }


}
