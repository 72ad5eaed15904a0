/*
 * Inflates and themes the body of an ActivityAccredit dialog, wires its positive and negative
 * buttons to the two Runnables the caller passes in, and sizes the dialog card to the screen. The
 * card is kept in a field so adjustWidth can resize it later. createView must therefore run first,
 * and until it does adjustWidth does nothing. setupWindow works only on the host window and does
 * not touch the inflated views.
 */
package app.dialog2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

import util.DensityUtil;
import util.ScreenUtil;
import util.StatusBarUtil;

import app.res.ResId;
import app.res.ResLayout;
import s4.ThemeManager;

public class AccreditDialogView implements AccreditView {
    /**
     * Card view found in createView; it stays null until then, and adjustWidth checks for that.
     */
    private View container;
    private static void runOk(Runnable okAction, View view) {
        okAction.run();
    }

    private static void runCancel(Runnable cancelAction, View view) {
        cancelAction.run();
    }

    @Override
    public View createView(ActivityAccredit activity, Runnable okAction, Runnable cancelAction) {
        final var body = LayoutInflater.from(activity).inflate(ResLayout.itemLayoutRes, null);
        container = body.findViewById(ResId.accreditLayout);
        TextView titleText = body.findViewById(ResId.accreditTitle);
        TextView messageText = body.findViewById(ResId.accreditMessage);
        TextView quoteText = body.findViewById(ResId.accreditQuote);
        TextView subtitleText = body.findViewById(ResId.accreditSubtitle);
        TextView okButton = body.findViewById(ResId.positiveButton);
        TextView cancelButton = body.findViewById(ResId.negativeButton);
        container.setBackground(ThemeManager.getInstance().getBackgroundDrawable());
        final var params = container.getLayoutParams();
        // Card width is the ScreenUtil width at factor 1.0 minus dp2px of 32. If those return 1080
        // and 96, the card is 984 pixels wide. adjustWidth repeats the same formula.
        params.width = ScreenUtil.getScreenWidth(activity, 1.0f) - DensityUtil.dp2px(activity, 32.0f);
        container.setLayoutParams(params);
        titleText.setTextColor(ThemeManager.getInstance().getTitleColor());
        messageText.setTextColor(ThemeManager.getInstance().getTextColor());
        quoteText.setTextColor(ThemeManager.getInstance().getTextColor());
        subtitleText.setTextColor(ThemeManager.getInstance().getTextColor());
        okButton.setTextColor(ThemeManager.getInstance().getButtonColor());
        cancelButton.setTextColor(ThemeManager.getInstance().getButtonColor());
        // Clicks only run the given Runnables; nothing here closes the dialog.
        okButton.setOnClickListener(view -> runOk(okAction, view));
        cancelButton.setOnClickListener(view -> runCancel(cancelAction, view));
        return body;
    }

    @Override
    public void setupWindow(ActivityAccredit activity, OperationParam param) {
        StatusBarUtil.initWindow(activity);
        StatusBarUtil.setSystemBars(activity, false, 0, false, 0);
        // Only when the parameter is checked are the navigation bar hidden and immersive sticky
        // mode set, so a swipe shows the bars briefly before they hide again. A null window skips
        // this.
        if (param.isChecked()) {
            final Window window = activity.getWindow();
            if(window != null) {
            final View decorView = window.getDecorView();

            final int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(flag);

            }
        }
    }

    @Override
    public void adjustWidth(ActivityAccredit activity, boolean isLandscape) {
        if (container != null) {
            final var params = container.getLayoutParams();
            params.width = ScreenUtil.getScreenWidth(activity, 1.0f) - DensityUtil.dp2px(activity, 32.0f);
            container.setLayoutParams(params);

        }
    }
}
