/*
 * Exposes a media item to the file operations: title and path are both its getPath2 value, and
 * every index maps to the same external audio content URI built from its MediaStore id.
 */
package filebrowser;

import android.content.ContentUris;
import android.net.Uri;

import app.dialog2.UriSource;
import com.prisario.mediaplayer.entity.MediaItem;

public class MediaItemSource implements UriSource
{

    private final MediaItem item;

    public MediaItemSource(MediaItem item)
    {
        this.item = item;
    }

    public MediaItem getItem()
    {
        return item;
    }

    public String getTitle()
    {
        return item.getPath2();
    }

    public String getPath()
    {
        return item.getPath2();
    }

    public Uri uriAt(int index)
    {
        return ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, item.getMediaStoreId());
    }
}
