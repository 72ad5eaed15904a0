/*
 * Orders folders by their music count, from most to fewest.
 */
package app.sort4;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * Folders with more items first; equal counts by name.
 */
public class FolderAmountComparator extends FolderNameComparator {
    @Override
    public String getSortKey() {
        return "folder_amount";
    }

    @Override
    public int compareFolders(MediaSet first, MediaSet second) {
        // Second minus first puts larger counts first. Counts of 10 and 3 give -7, so the 10-item
        // folder comes first.
        int delta = second.getMusicCount() - first.getMusicCount();
        return delta == 0 ? super.compareFolders(first, second) : delta;
    }
}
