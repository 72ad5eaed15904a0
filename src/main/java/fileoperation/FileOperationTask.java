/*
 * Describes one file operation: source path, URI source data and an int-returning execute step.
 */
package fileoperation;

import android.content.Context;

import app.dialog2.UriSource;

public interface FileOperationTask {
    String getSourcePath();
    UriSource getData();
    int execute(Context context, boolean isdocFile, OperationTask foTask);
}
