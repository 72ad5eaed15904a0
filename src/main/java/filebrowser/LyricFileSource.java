package filebrowser;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import app.dialog2.NamedUriSource;
import com.prisario.music.entity.LyricFile;

/**
 * Wraps a lyric file for file operations, with a caller-supplied display name.
 */
public class LyricFileSource implements NamedUriSource
{

    private final LyricFile file;
    private final String displayName;


    public LyricFileSource(LyricFile file, String name)
    {
        displayName = name;
        this.file = file;
    }

    public String getPath()
    {
        return "";
    }

    public String getTitle()
    {
        // getTitle returns the file path, while title() returns the supplied name.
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
        return displayName;
    }
}
