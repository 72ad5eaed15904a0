/*
 * Holds a group of files alongside a separate checked list. select, unselect, setChecked and
 * clearChecked edit that list in place, and getChecked returns the same list object.
 */
package duplicate;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Files with the same content hash, and the ones of them the user checked for deletion.
 */
public class DuplicateGroup {
    private final String hash;
    private final int count;
    private final MediaItem first;
    private final List<MediaItem> items;
    /**
     * The list is created once and is final, so a caller holding the result of getChecked sees
     * every later change.
     */
    private final List<MediaItem> checked = new ArrayList<>();

    public DuplicateGroup(String hash, int count, MediaItem first, List<MediaItem> items) {
        this.hash = hash;
        this.count = count;
        this.first = first;
        this.items = items;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public List<MediaItem> getChecked() {
        return checked;
    }

    /**
     * Replaces the checked files.
     */
    public void setChecked(List<MediaItem> items) {
        // Passing back the list from getChecked would clear it before copying from it and leave it
        // empty, so that case is skipped.
        if (items != checked) {
            checked.clear();
            checked.addAll(items);
        }
    }

    public void clearChecked() {
        checked.clear();
    }

    public void select(MediaItem item) {
        // An item already checked is not added twice through this method; equality follows
        // MediaItem's equals.
        if (!checked.contains(item)) {
            checked.add(item);
        }
    }

    public void unselect(MediaItem item) {
        checked.remove(item);
    }
}
