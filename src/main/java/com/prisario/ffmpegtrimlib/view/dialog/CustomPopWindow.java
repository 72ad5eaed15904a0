/*
 * Wraps a PopupWindow configured by the nested builder, which writes straight into the private
 * fields before create() builds the real window. create() must run before showAtLocation, since
 * popupWindow only exists after build. With dimming on and an Activity context, showing lowers
 * that activity window's alpha and adds the dim-behind flag, keeping the Window in dimmedWindow;
 * the dismiss listener set in build restores alpha 1 and clears the flag however the popup closes,
 * then drops the reference.
 */
package com.prisario.ffmpegtrimlib.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up through {@link PopupWindowBuilder}; it can dim the activity behind it while
 * it shows.
 */
public class CustomPopWindow {

    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * -2 means wrap content, the default for both sizes.
     */
    private int width = -2;
    private int height = -2;
    /**
     * Focusable also sets outside touches in build, so a focusable popup closes when the user taps
     * outside it.
     */
    private boolean focusable = true;
    private boolean backgroundDark;
    private float bgDarkAlpha = 0.7f;
    private boolean showStatusBar = true;
    /**
     * Held only while dimmed, so restoreBackground knows which window to undo.
     */
    private Window dimmedWindow;

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        dimBackground();
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public void dismiss() {
        // Does nothing if create() was never called.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void dimBackground() {
        // A context that is not an Activity has no window to dim, so the dimming setting is then
        // ignored.
        if (backgroundDark && context instanceof Activity) {
            dimmedWindow = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = dimmedWindow.getAttributes();
            params.alpha = bgDarkAlpha;
            dimmedWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dimmedWindow.setAttributes(params);
        }
    }

    private void restoreBackground() {
        if (dimmedWindow != null) {
            WindowManager.LayoutParams params = dimmedWindow.getAttributes();
            params.alpha = 1f;
            dimmedWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dimmedWindow.setAttributes(params);
            // Clearing it makes a second restore do nothing.
            dimmedWindow = null;
        }
    }

    private CustomPopWindow build() {
        popupWindow = new PopupWindow(contentView, width, height, focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(focusable);
        // Without clipping the window may also cover the status bar.
        popupWindow.setClippingEnabled(showStatusBar);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreBackground();
            }
        });
        return this;
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow window;

        /**
         * The builder fills one window object, so calling create() twice rebuilds the PopupWindow
         * on that same object.
         */
        public PopupWindowBuilder(Context context) {
            window = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            window.contentView = view;
            return this;
        }

        /**
         * Sizes in pixels, or -1 for match parent and -2 for wrap content.
         */
        public PopupWindowBuilder size(int width, int height) {
            window.width = width;
            window.height = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            window.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean backgroundDark) {
            window.backgroundDark = backgroundDark;
            return this;
        }

        /**
         * The alpha of the activity behind while dimmed, from 0 to 1.
         */
        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            window.bgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setShowStatusBar(boolean showStatusBar) {
            window.showStatusBar = showStatusBar;
            return this;
        }

        public CustomPopWindow create() {
            return window.build();
        }
    }
}
