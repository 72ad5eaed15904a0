package com.prisario.music.activity.base;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Dialog laid over the video player. Mode 0 (getDialogMode) covers the whole screen, other modes
 * show a panel at the bottom. The window gets getBackgroundDrawable, and dark status bar icons
 * when isToolbarVisible (a light toolbar) is true.
 */
public abstract class BaseOverlayDialog extends BaseDialog {

    public int getDialogMode() {
        return 0;
    }

    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    void layoutWindow(Window window, Configuration config) {
        window.setBackgroundDrawable(createBackground());
        boolean fullScreen = getDialogMode() == 0;
        window.setGravity(fullScreen ? Gravity.CENTER : Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(isToolbarVisible());
    }

    @Override
    protected Drawable createDialogBackground() {
        return getBackgroundDrawable();
    }

    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(0xCC000000);
    }
}
