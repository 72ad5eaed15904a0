/*
 * Leaf node in the playlist tree that wraps one MediaItem. It can describe itself as a MediaSet
 * built from its parent folder.
 */
package app.playlist;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

public class MediaItemNode extends PlayNode {
    private MediaItem item;

    public MediaItemNode(FolderNode parent) {
        super(parent);
    }

    public boolean isFolder() {
        return false;
    }

    public MediaItem getSourceInfo() {
        return this.item;
    }

    /**
     * Needs both a parent and an item. The set's name comes from the parent's path, its
     * description from the parent's title, and its type from the item.
     */
    public MediaSet toMediaSet() {
        MediaSet set = new MediaSet();
        set.setId(-6);
        set.setName(getParent().getPath());
        set.setDescription(getParent().getTitle());
        set.setType(this.item.getMediaType());
        return set;
    }

    public void setItem(MediaItem info) {
        this.item = info;
    }
}
