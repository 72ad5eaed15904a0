package callback;

import android.content.Context;
import android.media.MediaScannerConnection;

import fileoperation.FileOperationTask;

/**
 * After a file is deleted, rescans its path so the media store drops the entry.
 */
public class DeleteCallback extends TaskCallback {

    @Override
    public void onComplete(Context context, FileOperationTask operation, boolean success) {
        if (success) {
            MediaScannerConnection.scanFile(context, new String[]{operation.getSourcePath()}, null, null);
        }
    }
}
