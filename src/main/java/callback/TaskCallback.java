package callback;

import android.content.Context;

import fileoperation.FileOperationTask;

/**
 * Told on the main thread before and after each operation of an OperationTask runs. The task waits
 * for each call to return, so onStart can still prepare the operation.
 */
public abstract class TaskCallback {

    public void onStart(Context context, FileOperationTask operation) {
    }

    public void onComplete(Context context, FileOperationTask operation, boolean success) {
    }
}
