/*
 * Contract for the scope accreditation dialog body: build it with two button actions, resize it
 * for orientation, and configure the host window.
 */
package app.dialog2;

import android.view.View;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

public interface ScopeAccreditView {
    View createView(ActivityScopeAccredit activity, Runnable okAction, Runnable cancelAction);

    void adjustWidth(ActivityScopeAccredit activity, boolean isLandscape);

    void setupWindow(ActivityScopeAccredit activity, OperationParam param);
}
