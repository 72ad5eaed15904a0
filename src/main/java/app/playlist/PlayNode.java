/*
 * Base for nodes of the playlist tree. Each node keeps a parent, a path, a title and a list of
 * titles copied from its ancestors. Nodes compare equal by path.
 */
package app.playlist;

import java.util.ArrayList;
import java.util.List;

import util.IntParser;

public abstract class PlayNode {
    private FolderNode parent;
    /**
     * Despite its name, this holds titles: the ancestors' titles followed by this node's own
     * title.
     */
    private final List children = new ArrayList();
    private String path;
    private String title;

    public PlayNode(FolderNode parent) {
        this.parent = parent;
        if (parent != null) {
            // A snapshot of the parent's list at construction, so later title changes on ancestors
            // are not reflected here.
            children.addAll(parent.getChildren());
        }
        // title is still null at this point. setTitle later fills in this last slot.
        children.add(this.title);
    }

    public abstract boolean isFolder();

    public FolderNode getParent() {
        return this.parent;
    }

    public String getPath() {
        return this.path;
    }

    public List getChildren() {
        return children;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            // Compares only paths, through IntParser.isEqual.
            return obj instanceof PlayNode && IntParser.isEqual(this.path, ((PlayNode) obj).path);
        }
        return true;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
        // Replaces the last entry. For example, a child created under a root titled "A" holds [A,
        // null], and setTitle("B") turns it into [A, B].
        children.set(children.size() - 1, title);
    }
}
