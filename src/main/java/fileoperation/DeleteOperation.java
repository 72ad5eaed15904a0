/*
 * Deletes the file at the UriSource's title path by whichever route FileOperation.execute picks,
 * so each rename-named hook here deletes instead.
 */
package fileoperation;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.dialog2.UriSource;
import app.storage.DocumentUtils;
import app.storage.FileUtils;
import media.MediaCacheManager;

/**
 * Deletes the file a UriSource names.
 */
public class DeleteOperation extends FileOperation {

    public DeleteOperation(UriSource fileTask) {
        super(fileTask);
    }

    @Override
    protected boolean renameDocument(Context context, OperationTask foTask) {
        return DocumentUtils.deleteDocument(context, getSourcePath(), foTask);
    }

    @Override
    protected boolean renameFile(Context context, OperationTask foTask) {
        return FileUtils.deletePath(getSourcePath(), foTask);
    }

    /**
     * Deletes the media-store entry, which also removes the file. Without an entry the plain file
     * route is tried.
     */
    @Override
    protected boolean renameMedia(Context context, OperationTask foTask) {
        // The source's own first uri comes first; only if it is null is the media store looked up
        // by the path.
        Uri uri = fileTask.uriAt(0);
        if (uri == null) uri = MediaCacheManager.getMediaUri(context, getSourcePath());
        if (uri == null) return renameFile(context, foTask);
        try {
            // A failed delete is only logged, because the result is judged by the file check below
            // rather than by what the resolver reported.
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // So success means nothing is left at the path.
        return !new File(getSourcePath()).exists();
    }
}
