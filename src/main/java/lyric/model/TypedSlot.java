/*
 * Stores a class reference and two ints fixed at construction, and each getter returns one of
 * those stored fields unchanged.
 */
package lyric.model;

public class TypedSlot {

    private int index;
    private int count;

    private Class type;

    public TypedSlot(Class type, int beginIndex, int endIndex) {
        this.type = type;
        this.index = beginIndex;
        this.count = endIndex;
    }

    public int getType() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public Class getCount() {
        return type;
    }
}
