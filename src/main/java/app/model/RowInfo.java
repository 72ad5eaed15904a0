/*
 * Immutable holder for a row's integer code, text label and count; instances are built only
 * through the static factory because the constructor is private.
 */
package app.model;

public class RowInfo {


    protected int code;

    protected String label;

    protected int count;

    private RowInfo(int code, String label, int count) {
        super();
        this.code = code;
        this.label = label;
        this.count = count;
    }

    public static RowInfo create(int code, String label, int count) {
        return new RowInfo(code, label, count);
    }

    public int getCount() {
        return count;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
