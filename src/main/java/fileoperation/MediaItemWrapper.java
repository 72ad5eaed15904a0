package fileoperation;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Deletes the file of a media item.
 */
public class MediaItemWrapper extends DeleteOperation {

    public MediaItemWrapper(MediaItem item) {
        super(item);
    }
}
