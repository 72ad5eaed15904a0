package util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Shows and hides the soft keyboard for an input view.
 */
public abstract class KeyboardUtils {

    /**
     * Focuses the view and asks for the keyboard on it.
     */
    public static void showKeyboard(View view, Context context) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(View view, Context context) {
        showKeyboard(view, context);
    }

    public static void show(View view, Context context) {
        showKeyboard(view, context);
    }

    /**
     * Hides the keyboard from the view's window.
     */
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(View view, Context context) {
        hideKeyboard(view, context);
    }

    public static void hide(View view, Context context) {
        hideKeyboard(view, context);
    }

    /**
     * True while the keyboard is on screen in the view's window. A view not attached to a window
     * reports false.
     */
    public static boolean isKeyboardShowing(View view, Context context) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    public static boolean isKeyboardShown(View view, Context context) {
        return isKeyboardShowing(view, context);
    }
}
