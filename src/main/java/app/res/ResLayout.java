/*
 * Holds three integer layout resource ids as compile-time constants.
 */
package app.res;

public abstract class ResLayout {
    public static final int footerLayoutRes = 2131558893;
    public static final int headerLayoutRes = 2131558894;
    public static final int itemLayoutRes = 2131558895;
}
