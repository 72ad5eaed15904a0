package app.watchhistory.model;

import java.util.List;

/**
 * One row of the watch-history preview: a run of watch items shown together.
 */
public class WatchGroup {

    private List items;

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
