/*
 * Holds two integer drawable resource ids as compile-time constants.
 */
package app.res;

public abstract class ResDrawable {
    public static final int backgroundRes = 2131231165;
    public static final int iconRes = 2131231169;
}
