/*
 * Holds one integer string resource id as a compile-time constant.
 */
package app.res;

public abstract class ResString {
    public static final int messageRes = 2131886861;
}
