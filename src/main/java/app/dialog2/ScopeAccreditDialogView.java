/*
 * Inflates and themes the body of an ActivityScopeAccredit dialog, binds its two buttons to the
 * caller's actions, and sets up the host window. The card is cached so adjustWidth can resize it,
 * so createView must run first. Unlike the accreditation view, the width comes from a 0.9 factor
 * with no dp margin. adjustWidth asks ScreenUtil for an orientation-aware width using the
 * isLandscape flag.
 */
package app.dialog2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

import util.ScreenUtil;
import util.StatusBarUtil;

import app.res.ResId;
import app.res.ResLayout;
import s4.ThemeManager;

public class ScopeAccreditDialogView implements ScopeAccreditView {
    /**
     * Card view set by createView; adjustWidth does nothing while it is null.
     */
    private View container;

    private static void runOk(Runnable okAction, View view) {
        okAction.run();
    }

    private static void runCancel(Runnable cancelAction, View view) {
        cancelAction.run();
    }

    @Override
    public View createView(ActivityScopeAccredit activity, Runnable okAction, Runnable cancelAction) {
        final var body = LayoutInflater.from(activity).inflate(ResLayout.headerLayoutRes, null);
        container = body.findViewById(ResId.dialogLayout);
        final var params = container.getLayoutParams();
        // The first width ignores orientation. Later adjustWidth calls replace it with the
        // oriented width at the same 0.9 factor.
        params.width = ScreenUtil.getScreenWidth(activity, 0.9f);
        container.setLayoutParams(params);
        TextView titleText = body.findViewById(ResId.scopeTitle);
        TextView messageText = body.findViewById(ResId.message);
        TextView okButton = body.findViewById(ResId.positiveButton);
        TextView cancelButton = body.findViewById(ResId.negativeButton);

        // Button clicks only run the given Runnables; nothing here closes the dialog.
        okButton.setOnClickListener(view -> runOk(okAction, view));
        cancelButton.setOnClickListener(view -> runCancel(cancelAction, view));
        container.setBackground(ThemeManager.getInstance().getBackgroundDrawable());
        titleText.setTextColor(ThemeManager.getInstance().getTitleColor());
        messageText.setTextColor(ThemeManager.getInstance().getTextColor());
        okButton.setTextColor(ThemeManager.getInstance().getButtonColor());
        cancelButton.setTextColor(ThemeManager.getInstance().getButtonColor());
        return body;
    }

    @Override
    public void adjustWidth(ActivityScopeAccredit activity, boolean isLandscape) {
        if (container != null) {
            final var params = container.getLayoutParams();
            params.width = ScreenUtil.getOrientedScreenWidth(activity, isLandscape, 0.9F);
            container.setLayoutParams(params);
        }
    }

    @Override
    public void setupWindow(ActivityScopeAccredit activity, OperationParam param) {
        StatusBarUtil.initWindow(activity);
        StatusBarUtil.setSystemBars(activity, false, 0, false, 0);
        // Hides the navigation bar with immersive sticky mode only when the parameter is checked
        // and a window exists.
        if (param.isChecked()) {
            final Window window = activity.getWindow();
            if(window != null) {
                final View decorView = window.getDecorView();
                final int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(flag);
            }
        }
    }
}
