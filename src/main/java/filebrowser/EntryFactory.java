/*
 * Builds FileLoader's root and one entry per listed file; FileLoader skips a null entry.
 */
package filebrowser;

import android.content.Context;

import java.io.File;

public interface EntryFactory
{

    FileEntry createEntry(DirectoryEntry dirEntry, File file);

    DirectoryEntry createRoot(Context context);
}
