package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects too large or not parcelable for a Bundle from one screen to the next, by key.
 */
public final class ArgumentCache {

    private static final Map<String, Object> VALUES = new HashMap<>();

    private ArgumentCache() {
    }

    /**
     * Stores value under key, replacing any earlier one.
     */
    public static synchronized void put(String key, Object value) {
        VALUES.put(key, value);
    }

    /**
     * The value under key, or null; with remove the entry is taken out, so it is read only once.
     */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? VALUES.remove(key) : VALUES.get(key);
    }
}
