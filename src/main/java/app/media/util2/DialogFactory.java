/*
 * Hands out alert dialog builders, list dialog configs and the loading dialog. Most builder
 * methods are aliases that return whatever create gives, and each config method returns a new
 * DialogConfig from createConfig; createPermissionParams and the titled createListConfig set
 * fields on top of those before returning them.
 */
package app.media.util2;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import app.ui.dialog.DialogHelper;
import dialog.AlertDialogHelper;
import loading.LoadingDialog;

import media.player.hd.video.player.R;

/**
 * Starting points for the app's dialogs: alert builders, list configs and the waiting dialog.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * Every builder method funnels through here, so changing the default builder changes every
     * alert dialog this factory makes.
     */
    public static AlertDialogHelper.AlertDialogBuilder create(Context context) {
        return AlertDialogHelper.AlertDialogBuilder.createDefault(context);
    }

    public static AlertDialogHelper.AlertDialogBuilder createBuilder(Context context) {
        return create(context);
    }

    public static AlertDialogHelper.AlertDialogBuilder createAlertBuilder(Context context) {
        return create(context);
    }

    public static AlertDialogHelper.AlertDialogBuilder createDialogBuilder(Context context) {
        return create(context);
    }

    public static AlertDialogHelper.AlertDialogBuilder createParams(Context context) {
        return create(context);
    }

    public static AlertDialogHelper.AlertDialogBuilder createDialogParams(Context context) {
        return create(context);
    }

    /**
     * A permission request dialog: titled as such and closed only through its buttons. The
     * message is left to the caller or the permission request.
     */
    public static AlertDialogHelper.AlertDialogBuilder createPermissionParams(Context context) {
        AlertDialogHelper.AlertDialogBuilder builder = create(context);
        builder.title = context.getString(R.string.permission_title);
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        return builder;
    }

    public static DialogHelper.DialogConfig createConfig(Context context) {
        // The context is not used; a new, empty config is returned on each call for the caller to
        // fill.
        return new DialogHelper.DialogConfig();
    }

    public static DialogHelper.DialogConfig createDialogConfig(Context context) {
        return createConfig(context);
    }

    public static DialogHelper.DialogConfig createListConfig(Context context) {
        return createConfig(context);
    }

    /**
     * The title and items are set on a fresh config; the list reference is stored as given, not
     * copied.
     */
    public static DialogHelper.DialogConfig createListConfig(Context context, String title, List<String> items) {
        DialogHelper.DialogConfig config = createConfig(context);
        config.title = title;
        config.items = items;
        return config;
    }

    public static void showWaiting(Activity activity, String message) {
        // Delegates straight to LoadingDialog.show; nothing here keeps a handle for closing it
        // later.
        LoadingDialog.show(activity, message);
    }
}
