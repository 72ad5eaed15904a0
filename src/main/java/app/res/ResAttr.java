/*
 * Holds one integer attribute resource id as a compile-time constant.
 */
package app.res;

public abstract class ResAttr {
    public static final int attrRes = 2130772025;
}
