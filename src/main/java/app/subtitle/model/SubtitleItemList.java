/*
 * Holds an untyped List given at construction and returns that same list.
 */
package app.subtitle.model;

import java.util.List;

public class SubtitleItemList {
    private List items;

    public SubtitleItemList(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
