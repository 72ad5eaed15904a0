package fileoperation;

import android.content.Context;
import android.net.Uri;

import com.prisario.mediaplayer.entity.MediaItem;

import app.storage.MediaStoreUtils;
import media.MediaCacheManager;

/**
 * Moves a media item's file to the path in its title(). Under scoped storage the media-store entry
 * is moved to the target folder.
 */
public class ItemWrapper extends RenameOperation {

    public ItemWrapper(MediaItem item) {
        super(item);
    }

    @Override
    protected boolean renameMedia(Context context, OperationTask foTask) {
        Uri uri = MediaCacheManager.getMediaUri(context, getSourcePath());
        if (uri == null) return renameFile(context, foTask);
        return MediaStoreUtils.renameMediaFile(context, uri, ((MediaItem) fileTask).title());
    }
}
