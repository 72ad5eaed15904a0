package app.media.util2;

import java.util.Collection;
import java.util.Map;

import util.ListUtil;

/**
 * Map helpers for the library scans.
 */
public abstract class MapUtil {

    /**
     * Adds the value of every entry the filter accepts to out; the map is left unchanged.
     */
    public static <K, V> void collect(Map<K, V> map, Collection<? super V> out, ListUtil.ItemFilter<? super Map.Entry<K, V>> filter) {
        if (map == null) {
            return;
        }
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (filter.accept(entry)) {
                out.add(entry.getValue());
            }
        }
    }
}
