package app.model;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Media items grouped under one name, kept in the order they were added. The history groups are
 * named after the day their items were last played, as "yyyy-MM-dd".
 */
public class MediaGroup {
    private String name;
    private final List<MediaItem> items = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The group's name, which for the history is its day.
     */
    public String getName() {
        return name;
    }

    public void addItem(MediaItem item) {
        items.add(item);
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public MediaItem getItem(int index) {
        return items.get(index);
    }

    public int getCount() {
        return items.size();
    }
}
