/*
 * Shows a toast from text or a string resource, from whatever thread calls. Every overload and
 * alias ends in show(Context, CharSequence, int). When called off the main thread, that method
 * re-posts itself through MainHandler; otherwise it builds and shows the toast. Overloads without
 * a duration use Toast.LENGTH_SHORT.
 */
package util;

import android.content.Context;
import android.widget.Toast;

import executor.BackgroundExecutor;

/**
 * Short toasts from a string or a string resource, from any thread.
 */
public abstract class ToastUtil {

    /**
     * Shows the toast on the main thread; a call from another thread is posted there.
     */
    public static void show(final Context context, final CharSequence text, final int duration) {
        // This check must come first, because a Toast needs a thread with a looper. An off-thread
        // call is handed to MainHandler and returns at once. The posted lambda re-enters show,
        // where the check now passes.
        if (!BackgroundExecutor.isMainThread()) {
            MainHandler.getInstance().post(() -> show(context, text, duration));
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        // The resource is resolved with getText on the calling thread, before any posting, so
        // styled text keeps its spans.
        show(context, context.getText(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * The showToast, showToastWithDuration, showText, showTextToast, showMessage, showRes and
     * showToastRes names below all delegate to the four show overloads and add no behaviour of
     * their own.
     */
    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToastWithDuration(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }
}
