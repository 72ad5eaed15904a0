/*
 * Builds, themes and drives a progress dialog hosted by DialogProgress. createView inflates the
 * layout and caches the bar, labels, card, both content panels and the confirm button in fields.
 * updateProgress, adjustWidth and the two show methods work only on those cached views and skip
 * their work while the views are still null. The dialog switches between a progress panel and a
 * result panel, and the confirm button shows only with the result panel.
 */
package app.dialog2;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

import java.text.NumberFormat;

import util.DensityUtil;
import util.ScreenUtil;
import util.StatusBarUtil;
import app.res.ResId;
import app.res.ResLayout;
import s4.ThemeManager;

public class ProgressDialogView implements ProgressView {
    private TextView percentText;
    private TextView countText;
    private ProgressBar progressBar;
    private View container;
    private View mainContent;
    private View secondaryView;
    private TextView confirmButton;
    /**
     * Percent formatter for the default locale; the initializer below drops fraction digits so the
     * label shows whole percentages.
     */
    private final NumberFormat percentFormat = NumberFormat.getPercentInstance();

    {
        percentFormat.setMaximumFractionDigits(0);
    }

    private static void runCancel(Runnable cancelAction, View view) {
        cancelAction.run();
    }

    private static void runConfirm(Runnable confirmDialog, View view) {
        confirmDialog.run();
    }

    @Override
    public void updateProgress(DialogProgress dialog, int progress, int max) {
        // A -1/-1 pair finishes the dialog without touching any view.
        if (progress == -1 && max == -1) {
            dialog.finish();
            return;
        }
        // A zero max returns early, which keeps the division below from dividing by zero.
        if (max == 0) {
            return;
        }
        if (progressBar == null) return;
        // Reaching or passing max finishes the dialog, but the bar and labels are still updated
        // later in the same call.
        if (progress >= max) {
            dialog.finish();
        }
        progressBar.setProgress(progress);
        progressBar.setMax(max);
        countText.setText(String.format("%1$d/%2$d", progress, max));
        if (percentFormat != null) {
            // Example: progress 3 and max 8 give 0.375. With no fraction digits and half-even
            // rounding, that formats as 38% in an English locale, and the count label reads 3/8.
            // The whole string is then set in bold.
            String percent = percentFormat.format((double) progress / (double) max);
            SpannableString spannableString = new SpannableString(percent);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            percentText.setText(spannableString);
        } else {
            percentText.setText("");
        }
    }

    @Override
    public void adjustWidth(DialogProgress dialog, boolean isLandscape) {
        if (container != null) {
            final var params = container.getLayoutParams();
            params.width = ScreenUtil.getScreenWidth(dialog, 1.0f) - DensityUtil.dp2px(dialog, 32.0f);
            container.setLayoutParams(params);
        }
    }

    @Override
    public void showAltContent() {
        // Shows the result panel and confirm button in place of the progress panel. The single
        // guard on mainContent covers all three views, because createView assigns them together.
        if (mainContent != null) {
            mainContent.setVisibility(View.GONE);
            secondaryView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View createView(DialogProgress dialog, OperationParam param, Runnable confirmAction, Runnable cancelAction) {
        final var body = LayoutInflater.from(dialog).inflate(ResLayout.footerLayoutRes, null);
        container = body.findViewById(ResId.dialogLayout);
        mainContent = body.findViewById(ResId.progressLayout);
        secondaryView = body.findViewById(ResId.resultLayout);
        progressBar = body.findViewById(ResId.progressBar);
        percentText = body.findViewById(ResId.percentText);
        countText = body.findViewById(ResId.countText);

        TextView titleText = body.findViewById(ResId.progressTitle);
        TextView messageText = body.findViewById(ResId.message);
        TextView negativeButton = body.findViewById(ResId.negativeButton);
        // The negative button runs the cancel action and the positive button runs the confirm
        // action. The positive button is also the one the two show methods hide or reveal.
        negativeButton.setOnClickListener(v -> runCancel(cancelAction, v));
        confirmButton = body.findViewById(ResId.positiveButton);
        confirmButton.setOnClickListener(v -> runConfirm(confirmAction, v));
        container.setBackground(ThemeManager.getInstance().getBackgroundDrawable());
        final var params = container.getLayoutParams();
        // Same width rule as the accreditation view: the ScreenUtil width at factor 1.0 minus
        // dp2px of 32, recomputed by adjustWidth.
        params.width = ScreenUtil.getScreenWidth(dialog, 1.0f) - DensityUtil.dp2px(dialog, 32.0f);
        container.setLayoutParams(params);
        percentText.setTextColor(ThemeManager.getInstance().getTextColor());
        countText.setTextColor(ThemeManager.getInstance().getTextColor());
        titleText.setTextColor(ThemeManager.getInstance().getTitleColor());
        messageText.setTextColor(ThemeManager.getInstance().getTextColor());
        negativeButton.setTextColor(ThemeManager.getInstance().getButtonColor());
        confirmButton.setTextColor(ThemeManager.getInstance().getButtonColor());
        Drawable drawable = ThemeManager.getInstance().getProgressDrawable();
        // The theme's progress drawable replaces the layout's only when the theme supplies one.
        if (drawable != null) {
            progressBar.setProgressDrawable(drawable);
        }
        return body;
    }

    @Override
    public void showMainContent() {
        // Brings back the progress panel and hides both the result panel and the confirm button.
        if (mainContent != null) {
            mainContent.setVisibility(View.VISIBLE);
            secondaryView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupWindow(DialogProgress dialog, OperationParam param) {
        StatusBarUtil.initWindow(dialog);
        StatusBarUtil.setSystemBars(dialog, false, 0, false, 0);
        // When the parameter is checked, hides the navigation bar in immersive sticky mode; a null
        // window skips this.
        if (param.isChecked()) {
            final Window window = dialog.getWindow();
            if(window != null) {
                final View decorView = window.getDecorView();
                final int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(flag);
            }
        }
    }
}
