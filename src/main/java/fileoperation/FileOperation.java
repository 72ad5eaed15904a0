package fileoperation;

import android.content.Context;

import app.dialog2.UriSource;
import app.storage.MediaStoreUtils;
import util.AppSettings;

/**
 * One operation on the file a UriSource names. execute picks the route: the document provider for
 * files on a removable card, the media store under scoped storage without all-files access, and
 * plain java.io otherwise.
 */
public abstract class FileOperation implements FileOperationTask {

    protected final UriSource fileTask;

    public FileOperation(UriSource fileTask) {
        this.fileTask = fileTask;
    }

    /**
     * The source's getTitle() holds the file path.
     */
    @Override
    public String getSourcePath() {
        return fileTask.getTitle();
    }

    @Override
    public UriSource getData() {
        return fileTask;
    }

    /**
     * Returns 1 when the operation succeeded, 0 otherwise.
     */
    @Override
    public int execute(Context context, boolean isdocFile, OperationTask foTask) {
        boolean success;
        if (isdocFile) {
            success = renameDocument(context, foTask);
        } else if (AppSettings.isScopedStorage() && !MediaStoreUtils.hasAllFilesAccess()) {
            success = renameMedia(context, foTask);
        } else {
            success = renameFile(context, foTask);
        }
        return success ? 1 : 0;
    }

    /** The document-provider route. */
    protected abstract boolean renameDocument(Context context, OperationTask foTask);

    /** The java.io route. */
    protected abstract boolean renameFile(Context context, OperationTask foTask);

    /** The media-store route. */
    protected abstract boolean renameMedia(Context context, OperationTask foTask);

    /**
     * Whether the operation touches something under path; OperationTask asks it with the card's
     * root to choose the document route.
     */
    protected boolean matchesPath(String path) {
        return getSourcePath().startsWith(path);
    }
}
