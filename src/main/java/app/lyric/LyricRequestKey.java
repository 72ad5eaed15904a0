/*
 * Identity key pairing a numeric id with a LyricCallback. Equality and hashing use only a derived
 * string, built from the id and the callback's hash code.
 */
package app.lyric;

import l8.LyricCallback;

public class LyricRequestKey {
    private final int id;
    private final LyricCallback item;
    private final String key;

    public LyricRequestKey(int id, LyricCallback callback) {
        this.id = id;
        this.item = callback;
        // For example, id 7 with a callback whose hash is 12345 gives "7-12345". Two different
        // callbacks with equal hash codes and the same id produce equal keys.
        this.key = id + "-" + (callback == null ? "null" : Integer.valueOf(callback.hashCode()));
    }

    public int getId() {
        return this.id;
    }

    public LyricCallback getItem() {
        return this.item;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return obj != null && getClass() == obj.getClass() && this.key.equals(((LyricRequestKey) obj).key);
        } else {
            return true;
        }
    }

    public int hashCode() {
        return this.key.hashCode();
    }
}
