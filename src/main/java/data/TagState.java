package data;

/**
 * Two changeable slots, read and written by index (0 or 1).
 */
public class TagState {

    private final Object[] values = new Object[2];

    public static TagState of(Object first, Object second) {
        TagState state = new TagState();
        state.values[0] = first;
        state.values[1] = second;
        return state;
    }

    public Object get(int index) {
        return values[index];
    }

    public void set(int index, Object value) {
        values[index] = value;
    }
}
