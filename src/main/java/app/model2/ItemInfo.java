/*
 * Holds an integer code and its label, both set once in the constructor and read-only afterward.
 */
package app.model2;

public class ItemInfo {
    private int code;
    private String label;

    public ItemInfo(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

}
