package callback;

import android.content.Context;
import android.media.MediaScannerConnection;

import app.dialog2.NamedUriSource;
import fileoperation.FileOperationTask;

/**
 * After a file is renamed, rescans the old and the new path so the media store follows the move.
 */
public class RenameCallback extends TaskCallback {

    @Override
    public void onComplete(Context context, FileOperationTask operation, boolean success) {
        if (success) {
            NamedUriSource source = (NamedUriSource) operation.getData();
            MediaScannerConnection.scanFile(context, new String[]{source.getTitle(), source.title()}, null, null);
        }
    }
}
