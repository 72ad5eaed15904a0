/*
 * Adds a dim amount to the bottom sheet's window and routes the sheet background through
 * getBackgroundDrawable, which by default is the parent's theme-colored GradientDrawable.
 */
package com.prisario.music.activity.base;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Window;

/**
 * Bottom sheet with its own background (getBackgroundDrawable) and dim amount behind it
 * (getDimAmount).
 */
public abstract class BaseSheetDialog extends BaseDialogFragment {

    @Override
    void layoutWindow(Window window, Configuration config) {
        super.layoutWindow(window, config);
        window.setDimAmount(getDimAmount());
    }

    /**
     * The value goes to Window.setDimAmount, from 0 for no dimming to 1 for fully dark.
     */
    protected float getDimAmount() {
        return 0.6f;
    }

    @Override
    protected Drawable createDialogBackground() {
        return getBackgroundDrawable();
    }

    protected Drawable getBackgroundDrawable() {
        return super.createDialogBackground();
    }
}
