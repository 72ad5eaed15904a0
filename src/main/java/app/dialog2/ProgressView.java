/*
 * Contract for the progress dialog body: build it with confirm and cancel actions, feed it
 * progress, switch between its two panels, configure the window, and resize it.
 */
package app.dialog2;

import android.view.View;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

public interface ProgressView {
    void updateProgress(DialogProgress activity, int mode, int length);

    void adjustWidth(DialogProgress activity, boolean isLandscape);

    void showAltContent();

    void setupWindow(DialogProgress activity, OperationParam param);

    void showMainContent();

    View createView(DialogProgress activity, OperationParam param, Runnable confirmAction, Runnable cancelAction);
}
