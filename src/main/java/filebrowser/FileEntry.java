/*
 * Base node of the browser tree: a path, a display name, a parent link and the chain of names from
 * the root down to this node. Equality and hashing use only the class and the path, so two entries
 * of one class for the same path are equal whatever their names.
 */
package filebrowser;

import java.util.ArrayList;
import java.util.List;

public abstract class FileEntry
{

    private final DirectoryEntry parent;
    // names of the entries from the root down to this one
    private final List children = new ArrayList();
    private String path;
    private String name;

    /**
     * The name chain is copied from the parent when the node is built and ends in a slot for this
     * node that setName later fills; a name the parent gets after this point does not appear in
     * it.
     */
    public FileEntry(DirectoryEntry dirEntry)
    {
        parent = dirEntry;
        if (parent != null)
        {
            children.addAll(parent.getChildren());
        }
        children.add(name);
    }

    public DirectoryEntry getParent()
    {
        return parent;
    }

    public String getPath()
    {
        return path;
    }

    public abstract boolean isDirectory();

    public List getChildren()
    {
        return children;
    }

    public String getName()
    {
        return name;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FileEntry other = (FileEntry) obj;
        if (path == null)
        {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        return true;
    }

    public void setPath(String path)
    {
        // Directories get a trailing slash, so "/storage/emulated/0" is stored as
        // "/storage/emulated/0/"; a path already ending in "/" is kept as it is.
        if (isDirectory() && !path.endsWith("/"))
            path += "/";
        this.path = path;
    }

    public void setName(String name)
    {
        this.name = name;
        // Replaces the last slot of the chain, the one the constructor reserved for this node.
        children.set(children.size() - 1, name);
    }

    public int hashCode()
    {
        int hash;
        if (path != null)
            hash = path.hashCode();
        else
            hash = 0;
        return hash;
    }


}
