/*
 * Null-safe equality: same reference, or non-null a equal to b.
 */
package app.media.util;

public abstract class ObjectUtils2 {
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
