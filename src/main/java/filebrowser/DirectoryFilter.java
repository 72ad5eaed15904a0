/*
 * Accepts only directories that exist, can be read and are not hidden.
 */
package filebrowser;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter
{

    public boolean accept(File file)
    {
        return file.exists() && file.canRead() && !file.isHidden() && file.isDirectory();
    }
}
