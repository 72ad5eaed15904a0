/*
 * Reports soft-keyboard show and hide by measuring how much of the root view's height the visible
 * window frame leaves uncovered on each global layout. register and unregister add and remove it
 * on the view's tree observer; each layout compares the gap to a threshold and calls the listener
 * only when the outcome differs from the last one.
 */
package app.media.util2;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    private View rootView;
    private KeyboardVisibilityListener listener;

    /**
     * Starts false, so the first layout with a large gap reports visible while an initial hidden
     * state is never reported.
     */
    private boolean keyboardVisible;

    public KeyboardVisibilityDetector(View rootView, KeyboardVisibilityListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    public void register() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void unregister() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // 148 dp in pixels; e.g. at density 2.0 a gap of 296 px or more counts as visible.
        int estimatedKeyboardHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                100 + 48,
                dm
        );

        rootView.getWindowVisibleDisplayFrame(rect);
        int heightDiff = rootView.getRootView().getHeight() - (rect.bottom - rect.top);
        boolean isKeyboardVisible = heightDiff >= estimatedKeyboardHeight;

        if (isKeyboardVisible == keyboardVisible) {
            return;
        }
        keyboardVisible = isKeyboardVisible;
        if (listener != null) {
            listener.onVisibilityChanged(isKeyboardVisible);
        }
    }
}
