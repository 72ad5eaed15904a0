/*
 * Plays the queue through a random permutation kept in order. position is the slot now playing,
 * and lastPosition is the queue index the permutation was built around. Navigation first calls
 * refreshOrder, which rebuilds the permutation when its length no longer matches the queue size,
 * then moves position and returns the queue index in that slot. Coming back to lastPosition marks
 * a full pass and reshuffles.
 */
package app.playmode;

import java.util.Random;

import app.player.PlayerManager;

import util.ArrayUtils;

public class ShuffleMode extends PlayMode {
    private static final int[] EMPTY_ORDER = new int[0];
    private int lastPosition;
    private int[] order = EMPTY_ORDER;
    private int position;
    private final Random random = new Random();

    public ShuffleMode(int index) {
        super(0, index);
    }

    /**
     * Rebuilds when forced or when the queue size changed, clamping an out-of-range start to 0.
     * Otherwise it keeps the existing order and ignores the position argument.
     */
    private void refreshOrder(int position, int size, boolean force) {
        if (force || ArrayUtils.getLength(this.order) != size) {
            int pos = position;
            if (position < 0 || position >= size) {
                pos = 0;
            }
            this.position = pos;
            this.order = shuffle(pos, size);
            this.lastPosition = pos;
        } else if (this.position >= size) {
            this.position = 0;
        }
    }

    // Shuffles 0..size-1 while trying to keep the entry at the given position in place
    private int[] shuffle(int position, int size) {
        int[] array = new int[size];
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                array[i] = i;
            }
            for (int i = size; i > 1; i--) {
                int index = i - 1;
                // The slot at position is skipped, and so is any swap that draws it, so
                // array[position] always stays equal to position. If the second draw also lands on
                // position, that swap is simply dropped.
                if (index != position) {
                    int swapIndex = this.random.nextInt(i);
                    if (swapIndex == position) {
                        swapIndex = this.random.nextInt(i);
                    }
                    if (swapIndex != position) {
                        swap(array, index, swapIndex);
                    }
                }
            }
        }
        return array;
    }

    private void swap(int[] order, int index1, int index2) {
        int temp = order[index1];
        order[index1] = order[index2];
        order[index2] = temp;
    }

    @Override
    public int current(int initIndex, int size) {
        // Ignores its arguments and reads the queue from PlayerManager; returns -1 for an empty
        // queue.
        refreshOrder(PlayerManager.getInstance().getQueuePosition(), PlayerManager.getInstance().getQueueSize(), false);
        if (ArrayUtils.getLength(this.order) > 0) {
            return this.order[this.position];
        }
        return -1;
    }

    @Override
    public int next(int current, int size) {
        if (size == 0) {
            return current;
        }
        int mode = getIndex();
        if (mode == 0) {
            refreshOrder(current, size, false);
            return current;
        } else if (mode != 2) {
            return advance(current, size);
        } else {
            refreshOrder(current, size, false);
            // Example: with size 3, lastPosition 1 and order [2, 1, 0] at position 1, calls return
            // 0 and then 2. The next call reaches 1 again, reshuffles and returns -1 to end the
            // pass.
            int slot = 0;
            int nextSlot = this.position + 1;
            if (nextSlot < size) {
                slot = nextSlot;
            }
            current = this.order[slot];
            if (current == this.lastPosition) {
                refreshOrder(this.lastPosition, size, true);
                return -1;
            }
            this.position = slot;
            return current;
        }
    }

    @Override
    public int advance(int current, int size) {
        if (size == 0) {
            return current;
        }
        refreshOrder(current, size, false);
        int slot = 0;
        int nextSlot = this.position + 1;
        if (nextSlot < size) {
            slot = nextSlot;
        }
        // After a full pass, the forced rebuild sets position back to lastPosition, whose slot
        // holds lastPosition. So advance returns the start track under a new order instead of -1.
        if (this.order[slot] == this.lastPosition) {
            refreshOrder(this.lastPosition, size, true);
        } else {
            this.position = slot;
        }
        return this.order[this.position];
    }

    @Override
    public int retreat(int current, int size) {
        if (size == 0) {
            return current;
        }
        refreshOrder(current, size, false);
        // Steps back one slot, wrapping to the last slot, and never reshuffles.
        current = this.position - 1;
        this.position = current;
        if (current < 0) {
            this.position = size - 1;
        }
        return this.order[this.position];
    }

    @Override
    public int[] getPlayOrder() {
        refreshOrder(PlayerManager.getInstance().getQueuePosition(), PlayerManager.getInstance().getQueueSize(), false);
        return this.order;
    }

    @Override
    public void reset() {
        // An empty order differs in length from any nonempty queue, so the next refresh rebuilds.
        this.position = 0;
        this.order = EMPTY_ORDER;
    }
}
