/*
 * Holds one category of search results as Searchable wrappers around media items or media sets,
 * along with the subset that passes the current keyword and an expanded flag. The set* methods
 * replace all entries and empty the visible subset, so filter has to run before getVisibleCount or
 * getEntry reflect the new data. The adapter reads only the visible subset.
 */
package app.search;

import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

public class SearchGroup {
    private final int id;
    private final List allEntries;
    private final List visibleEntries;
    /**
     * Starts false, so a new group is collapsed until the user expands it.
     */
    private boolean expanded;

    public SearchGroup(int id) {
        this.id = id;
        allEntries = new ArrayList();
        visibleEntries = new ArrayList();
    }

    /**
     * An empty or null keyword shows all entries. Otherwise each entry's own matches test decides,
     * and the original order is kept.
     */
    public void filter(String keyword) {
        visibleEntries.clear();
        if (TextUtils.isEmpty(keyword)) {
            visibleEntries.addAll(allEntries);
        } else {
            for (Searchable entry : (List<Searchable>) allEntries) {
                if (entry.matches(keyword)) {
                    visibleEntries.add(entry);
                }
            }
        }
    }

    /**
     * The index is into the filtered entries, not into all entries.
     */
    public Searchable getEntry(int index) {
        return (Searchable) visibleEntries.get(index);
    }

    public int getVisibleCount() {
        return visibleEntries.size();
    }

    public int getId() {
        return this.id;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * A null list leaves the group empty.
     */
    public void setMediaItems(List items) {
        allEntries.clear();
        visibleEntries.clear();
        if (items != null) {
            for (MediaItem item : (List<MediaItem>) items) {
                allEntries.add(new SearchMediaItem(item));
            }
        }
    }

    public void setMediaSets(List sets) {
        allEntries.clear();
        visibleEntries.clear();
        if (sets != null) {
            for (MediaSet set : (List<MediaSet>) sets) {
                allEntries.add(new SearchMediaSet(set));
            }
        }
    }
}
