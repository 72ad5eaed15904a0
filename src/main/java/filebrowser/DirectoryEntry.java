/*
 * Directory node in the browser tree: holds the loaded child entries, cache and loaded flags, an
 * icon resource and the list scroll state that FileLoader saves and restores. isDirectory is fixed
 * to true, so FileEntry.setPath gives its path a trailing slash.
 */
package filebrowser;

import java.util.List;

public class DirectoryEntry extends FileEntry {

    private List entries;
    private boolean loaded;
    /**
     * When true, FileLoader's load task reuses getEntries instead of reading the directory from
     * disk.
     */
    private boolean cached;
    private int scrollPosition;
    private int scrollOffset;
    private int iconRes;

    public DirectoryEntry(DirectoryEntry dir) {
        super(dir);
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public List getEntries() {
        return entries;
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * A node built with a null parent, such as the one StorageRootProvider creates, counts as
     * root.
     */
    public boolean isRoot() {
        return getParent() == null;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setIconRes(int res) {
        iconRes = res;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public boolean isDirectory() {
        return true;
    }

    public void setEntries(List entries) {
        synchronized (this) {
            this.entries = entries;
            return;
        }
    }

}
