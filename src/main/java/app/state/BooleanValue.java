/*
 * Wraps one boolean in an object that can only be created through of() and read through
 * getValue().
 */
package app.state;

public class BooleanValue {

    boolean value;

    private BooleanValue(boolean value) {
        this.value = value;
    }

    public static BooleanValue of(boolean value) {
        return new BooleanValue(value);
    }

    public boolean getValue() {
        return value;
    }
}
