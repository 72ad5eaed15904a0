/*
 * Base type for queue play modes. create builds a ShuffleMode for type 0 and a SequentialMode for
 * any other type. Subclasses turn a current queue index and a queue size into the next or previous
 * index. The index field is a sub-mode that subclasses branch on. Equality needs the same concrete
 * class, type and index.
 */
package app.playmode;

public abstract class PlayMode {
    private int index;
    private int type;

    PlayMode(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public static PlayMode create(int type, int index) {
        return type == 0 ? new ShuffleMode(index) : new SequentialMode(index);
    }

    public abstract int advance(int current, int size);

    public abstract int current(int initIndex, int size);

    public int getIndex() {
        return this.index;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = true;
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        PlayMode playMode = (PlayMode) other;
        if (this.type != playMode.type || this.index != playMode.index) {
            equal = false;
        }
        return equal;
    }

    public int[] getPlayOrder() {
        return null;
    }

    /**
     * True exactly for type 0, which create turns into a ShuffleMode; isShuffle and isRandom
     * return the same answer.
     */
    public boolean isSingleMode() {
        return this.type == 0;
    }

    public boolean isShuffle() { return isSingleMode(); }

    public boolean isRandom() { return isSingleMode(); }

    public int[] getShuffleOrder() { return getPlayOrder(); }

    public abstract int next(int current, int size);

    public abstract int retreat(int current, int size);

    public void reset(){
        
    }
}
