/*
 * Null-aware checks for emptiness and equality of any object, chosen by its runtime type rather
 * than by overloads.
 */
package com.prisario.ffmpegtrimlib.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public abstract class ObjectUtils {

    /**
     * True for null, an empty string, collection, map or array.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        // Arrays of any element type, primitive ones too, are measured through reflection, so an
        // int[0] counts as empty.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Anything else, such as a number or a non-empty string like " ", is never empty.
        return false;
    }

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
