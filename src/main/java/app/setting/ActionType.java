/*
 * Maps each of the three action constants to a fixed integer code (0, 1, 2), returned by getValue.
 */
package app.setting;

public enum ActionType {
    TYPE_LEAVE(0),
    TYPE_IMMEDIATELY(1),
    TYPE_AFTER(2),;
    private int value;

    ActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
