package util;

/**
 * Applies a change to a media item; true when the item changed.
 */
public interface MediaItemFilter {

    boolean accept(Object item);
}
