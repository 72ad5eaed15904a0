/*
 * Holds two integer style resource ids as compile-time constants.
 */
package app.res;

public abstract class ResStyle {
    public static final int subtitleStyleRes = 2131821346;
    public static final int titleStyleRes = 2131821347;
}
