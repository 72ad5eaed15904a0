package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import refresh.AppRefresher;

/**
 * Builds AlertDialogs from an AlertDialogBuilder. The buttons do not close the dialog by
 * themselves: a button with a listener leaves closing to that listener (dialog.dismiss() or
 * AppRefresher), and a button without one just closes the dialog.
 */
public final class AlertDialogHelper {

    private AlertDialogHelper() {
    }

    public static void show(Context context, AlertDialogBuilder builder) {
        createDialog(context, builder).show();
    }

    public static void showDialog(Context context, AlertDialogBuilder builder) {
        show(context, builder);
    }

    /**
     * The dialog is recorded with AppRefresher under builder before it is shown, so
     * AppRefresher.dismissDialog(context, builder) closes it.
     */
    public static Dialog createDialog(Context context, final AlertDialogBuilder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setView(builder.contentView)
                .setCancelable(builder.cancelable);
        if (builder.positiveText != null) {
            alert.setPositiveButton(builder.positiveText, null);
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, null);
        }
        final AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.flags != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(builder.flags);
        }
        // The buttons exist only once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bindButton(dialog, DialogInterface.BUTTON_POSITIVE, builder.positiveListener);
                bindButton(dialog, DialogInterface.BUTTON_NEGATIVE, builder.negativeListener);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                AppRefresher.remove(d);
                if (builder.dismissListener != null) {
                    builder.dismissListener.onDismiss(d);
                }
            }
        });
        AppRefresher.add(context, builder, dialog);
        return dialog;
    }

    private static void bindButton(final AlertDialog dialog, final int which, final DialogInterface.OnClickListener listener) {
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * What an alert dialog shows. Texts left null leave their part out.
     */
    public static class AlertDialogBuilder {
        public CharSequence title;
        public CharSequence message;
        public View contentView;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        /**
         * Soft input mode for the dialog window (WindowManager.LayoutParams.SOFT_INPUT_*); 0 keeps
         * the window default.
         */
        public int flags;

        /**
         * A builder with nothing filled in, cancelable by back key and by touching outside. The
         * defaults do not depend on the context.
         */
        public static AlertDialogBuilder createDefault(Context context) {
            return new AlertDialogBuilder();
        }
    }
}
