package loading;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import media.player.hd.video.player.R;

import refresh.AppRefresher;

/**
 * A waiting dialog with a spinner and a message. It stays until AppRefresher closes it
 * (refresh, dismiss, dismissLoading, ...).
 */
public final class LoadingDialog {

    private LoadingDialog() {
    }

    public static void show(Activity activity, String message) {
        Params params = Params.create(activity);
        params.message = message;
        show(activity, params);
    }

    public static void showMessage(Activity activity, String message) {
        show(activity, message);
    }

    /**
     * Nothing is shown for a finishing activity, whose window can no longer take a dialog.
     */
    public static void show(Activity activity, Params params) {
        if (activity.isFinishing()) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, activity.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView messageView = new TextView(activity);
        messageView.setText(params.message);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setCancelable(params.cancelable)
                .setOnKeyListener(params.onKeyListener)
                .create();
        dialog.setCanceledOnTouchOutside(params.cancelOnTouchOutside);
        if (!params.dimEnabled && dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                AppRefresher.remove(d);
            }
        });
        AppRefresher.add(activity, params, dialog);
        dialog.show();
    }

    /**
     * How the waiting dialog looks and reacts. By default it cannot be cancelled and dims the
     * screen behind it.
     */
    public static class Params {
        public CharSequence message;
        public boolean cancelable;
        public boolean cancelOnTouchOutside;
        public boolean dimEnabled = true;
        public DialogInterface.OnKeyListener onKeyListener;

        /**
         * The message starts as the common "loading" text.
         */
        public static Params create(Context context) {
            Params params = new Params();
            params.message = context.getString(R.string.common_loading);
            return params;
        }
    }
}
