package com.prisario.music.activity.base;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet whose color comes from getDialogStyle (here a color, not a soft input mode) and
 * whose behavior configureBottomSheet sets each time the sheet is laid out.
 */
public abstract class BaseBottomSheetDialog extends BaseDialogFragment {
    protected View contentView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contentView = view;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    void layoutWindow(Window window, Configuration config) {
        super.layoutWindow(window, config);
        configureBottomSheet(((BottomSheetDialog) getDialog()).getBehavior(),
                config.orientation == Configuration.ORIENTATION_LANDSCAPE, config.smallestScreenWidthDp >= 600);
    }

    /**
     * Sets the sheet's behavior for the orientation and screen size; by default a landscape sheet
     * opens fully expanded.
     */
    protected void configureBottomSheet(BottomSheetBehavior behavior, boolean landscape, boolean tablet) {
        if (landscape) {
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Color of the sheet: the theme's window color.
     */
    @Override
    protected int getDialogStyle() {
        return windowColor();
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    @Override
    protected Drawable createDialogBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(getDialogStyle());
        background.setCornerRadii(getCornerRadii());
        return background;
    }
}
