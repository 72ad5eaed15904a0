/*
 * Steps through queue indexes in list order; the index picks repeat-one, wrap-around or
 * stop-at-end behaviour for next.
 */
package app.playmode;

public class SequentialMode extends PlayMode {
    public SequentialMode(int index) {
        super(1, index);
    }

    @Override
    public int current(int initIndex, int size) {
        return initIndex;
    }

    @Override
    public int next(int current, int size) {
        int mode = getIndex();
        int result;
        // Index 0 repeats current and index 1 wraps, so next(4, 5) is 0. Any other index returns
        // -1 past the end.
        if (mode != 0) {
            result = current + 1;
            if (mode == 1) {
                return result % size;
            }
            if (result < size) {
                return result;
            }
            return -1;
        }
        return current;
    }

    @Override
    public int advance(int current, int size) {
        // size must be nonzero here and in retreat, or the modulo throws ArithmeticException;
        // retreat(0, 5) gives 4.
        return (current + 1) % size;
    }

    @Override
    public int retreat(int current, int size) {
        return Math.floorMod(current - 1, size);
    }
}
