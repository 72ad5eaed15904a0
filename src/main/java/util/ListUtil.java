package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Null-safe list helpers. A null list counts as empty; filters that "match" an item mark it for
 * removal.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /**
     * Predicate over list items or map entries.
     */
    public interface ItemFilter<T> {
        boolean accept(T item);
    }

    /**
     * Same predicate as {@link ItemFilter}, under the name the scan filters use.
     */
    public interface Filter<T> extends ItemFilter<T> {
    }

    /**
     * Maps one item to another.
     */
    public interface Mapper<T, R> {
        R apply(T item);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int getSize(Collection<?> collection) {
        return size(collection);
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    public static int countOf(Collection<?> collection) {
        return size(collection);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) == 0;
    }

    public static boolean isEmptyOrSingle(Collection<?> collection) {
        return size(collection) <= 1;
    }

    /**
     * True when index is not a position of list: negative, or at or past its size.
     */
    public static boolean isOutOfBounds(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    public static boolean isOutOfRange(List<?> list, int index) {
        return isOutOfBounds(list, index);
    }

    public static boolean isInvalidIndex(List<?> list, int index) {
        return isOutOfBounds(list, index);
    }

    public static boolean isValidIndex(List<?> list, int index) {
        return !isOutOfBounds(list, index);
    }

    /**
     * Both null, or equal element by element in the same order.
     */
    public static boolean isSame(List<?> a, List<?> b) {
        return Objects.equals(a, b);
    }

    public static boolean isSameList(List<?> a, List<?> b) {
        return isSame(a, b);
    }

    /**
     * A new modifiable list holding just item.
     */
    public static <T> List<T> asList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    public static <T> List<T> toList(T item) {
        return asList(item);
    }

    public static <T> List<T> listOf(T item) {
        return asList(item);
    }

    public static <T> List<T> singletonList(T item) {
        return asList(item);
    }

    public static List<String> toFolderList(String folder) {
        return asList(folder);
    }

    public static List<String> getTasksByUrl(String url) {
        return asList(url);
    }

    /**
     * Removes the items the filter accepts; returns true if any were removed.
     */
    public static <T> boolean removeIf(Collection<T> collection, ItemFilter<? super T> filter) {
        return removeMatching(collection, null, filter);
    }

    public static <T> boolean filter(Collection<T> collection, ItemFilter<? super T> filter) {
        return removeIf(collection, filter);
    }

    /**
     * Removes the map entries the filter accepts.
     */
    public static <K, V> boolean filter(Map<K, V> map, ItemFilter<? super Map.Entry<K, V>> filter) {
        return map != null && removeIf(map.entrySet(), filter);
    }

    public static <T> boolean filter(Collection<T> collection, Collection<? super T> removed, ItemFilter<? super T> filter) {
        return removeMatching(collection, removed, filter);
    }

    /**
     * Removes the items the filter accepts from collection and adds them, in order, to removed
     * when that is not null.
     */
    public static <T> boolean removeMatching(Collection<T> collection, Collection<? super T> removed, ItemFilter<? super T> filter) {
        if (collection == null) {
            return false;
        }
        boolean changed = false;
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (filter.accept(item)) {
                iterator.remove();
                if (removed != null) {
                    removed.add(item);
                }
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Adds the items of source that the filter accepts to target; source is left unchanged.
     */
    public static <T> void copyIf(Collection<T> source, Collection<? super T> target, ItemFilter<? super T> filter) {
        if (source == null) {
            return;
        }
        for (T item : source) {
            if (filter.accept(item)) {
                target.add(item);
            }
        }
    }

    /**
     * Adds count items of source from start on to target; indexes outside source are skipped.
     */
    public static <T> void copyRange(List<T> source, Collection<? super T> target, int start, int count) {
        int last = Math.min(start + count, size(source)) - 1;
        for (int i = Math.max(start, 0); i <= last; i++) {
            target.add(source.get(i));
        }
    }

    public static <T, R> List<R> map(Collection<T> source, Mapper<? super T, ? extends R> mapper) {
        List<R> list = new ArrayList<>(size(source));
        if (source != null) {
            for (T item : source) {
                list.add(mapper.apply(item));
            }
        }
        return list;
    }

    /**
     * Short text for logs: the size followed by the items.
     */
    public static String summarize(Collection<?> collection) {
        return collection == null ? "null" : "size=" + collection.size() + " " + collection;
    }
}
