/*
 * Points a MediaExtractor or MediaMetadataRetriever at an item's media. Under scoped storage, when
 * the file at the item's path can't be read, each method first tries a content URI built by
 * appending the item's MediaStore id to the external video content URI. If that throws, the error
 * is logged and the plain path is used. Without scoped storage, or with a readable file, the path
 * is used directly.
 */
package app.mediasync;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.IOException;

import util.AppHolder;
import util.AppSettings;
import util.DebugConfig;

public abstract class MediaDataSourceUtil {

    /**
     * Only the URI attempt is guarded; a failure of the path call propagates to the caller as
     * IOException.
     */
    public static void setExtractorSource(MediaExtractor extractor, MediaItem item) throws IOException {
        boolean setPath = true;
        if (AppSettings.isScopedStorage()) {
            File f = new File(item.getPath2());
            if (!f.canRead()) {
                try {
                    Context ctx = AppHolder.getInstance().getContext();
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.getMediaStoreId());
                    extractor.setDataSource(ctx, uri, null);
                    setPath = false;
                } catch (Exception e) {
                    DebugConfig.logError("MediaNativeUtil", e);
                }
            }
        }
        if (setPath) {
            extractor.setDataSource(item.getPath2());
        }
    }

    /**
     * Same flow as for the extractor, but the URI form takes no headers argument.
     */
    public static void setRetrieverSource(MediaMetadataRetriever retriever, MediaItem item) {
        boolean setPath = true;
        if (AppSettings.isScopedStorage()) {
            File f = new File(item.getPath2());
            if (!f.canRead()) {
                try {
                    Context ctx = AppHolder.getInstance().getContext();
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.getMediaStoreId());
                    retriever.setDataSource(ctx, uri);
                    setPath = false;
                } catch (Exception e) {
                    DebugConfig.logError("MediaNativeUtil", e);
                }
            }
        }
        if (setPath) {
            retriever.setDataSource(item.getPath2());
        }
    }
}
