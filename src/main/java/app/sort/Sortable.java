package app.sort;

import java.util.List;

/**
 * An ordering that sorts a list in place.
 */
public interface Sortable {
    void sort(List list);
}
