/*
 * Holds a list of items together with a capacity and a timestamp, all set and read by callers;
 * nothing here enforces the capacity or updates the timestamp.
 */
package app.list;

import java.util.List;

import util.ListUtil;

public class CachedItemList {
    private int capacity;
    private List itemList;
    private long timestamp;

    public CachedItemList(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Empties the held list in place and keeps the reference, so a list already returned by
     * getItems is seen empty too.
     */
    public void clearItems() {
        List list = this.itemList;
        if (!ListUtil.isEmpty(list)) {
            list.clear();
        }
    }

    public List getItems() {
        return this.itemList;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getCapacity() {
        return this.capacity;
    }

    public void setItems(List list) {
        this.itemList = list;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
