/*
 * Carries the target of a media action, as one item, one set or a list of items, built by chaining
 * the with setters, which change this object and return it. Nothing in this class assigns
 * extraItems, so getExtraItems returns null.
 */
package app.action;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

/**
 * 封装了媒体对象 和 媒体对象的集合
 */
public class ActionSelection {
    private MediaItem item;
    private MediaSet set;
    private List items;
    private List extraItems;

    public MediaItem getItem() {
        return item;
    }

    public List getItems() {
        return items;
    }

    public MediaSet getSet() {
        return set;
    }

    public List getExtraItems() {
        return extraItems;
    }

    public ActionSelection withItem(MediaItem item) {
        this.item = item;
        return this;
    }

    public ActionSelection withItems(List items) {
        this.items = items;
        return this;
    }

    public ActionSelection withSet(MediaSet set) {
        this.set = set;
        return this;
    }
}
