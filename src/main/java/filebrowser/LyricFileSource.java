package filebrowser;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import app.dialog2.NamedUriSource;
import com.prisario.music.entity.LyricFile;

/**
 * Wraps a lyric file for file operations, with a caller-supplied target path for a rename.
 */
public class LyricFileSource implements NamedUriSource
{

    private final LyricFile file;
    private final String targetPath;


    public LyricFileSource(LyricFile file, String targetPath)
    {
        this.targetPath = targetPath;
        this.file = file;
    }

    public String getPath()
    {
        return "";
    }

    public String getTitle()
    {
        // getTitle returns the file path, while title() returns the supplied target path.
        return file.getPath();
    }

    public Uri uriAt(int index)
    {
        // An id of 0 gives no content URI. The index argument is ignored.
        if (file.getId() != 0L)
        {
            return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), file.getId());
        } else
        {
            return null;
        }
    }

    public String title()
    {
        return targetPath;
    }
}
