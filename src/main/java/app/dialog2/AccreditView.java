/*
 * Contract for an accreditation dialog body: build it with two button actions, configure the host
 * window, and resize it.
 */
package app.dialog2;

import android.view.View;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

public interface AccreditView {
    View createView(ActivityAccredit activity, Runnable okAction, Runnable cancelAction);

    void setupWindow(ActivityAccredit context, OperationParam param);

    void adjustWidth(ActivityAccredit context, boolean isLandscape);
}
