/*
 * Leaf entry reporting itself as a non-directory, so setPath adds no trailing slash.
 */
package filebrowser;

public class PlainFileEntry extends DirectoryEntry
{

    public PlainFileEntry(DirectoryEntry dirEntry)
    {
        super(dirEntry);
    }

    public boolean isDirectory()
    {
        return false;
    }
}
