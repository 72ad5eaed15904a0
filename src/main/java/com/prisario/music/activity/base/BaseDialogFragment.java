package com.prisario.music.activity.base;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.audio.AudioController;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import mainthread.MainThreadBus;
import media.player.hd.video.player.R;

/**
 * Dialog shown as a bottom sheet. Its content comes from onCreateContentView (or
 * createContentView); the sheet gets createBackground (the theme's window color with
 * getCornerRadii) and is at most getMaxHeight tall. While its view exists the dialog is
 * registered for theme changes and custom events (AudioController) and for its
 * {@link eventbus.Subscribe} methods (MainThreadBus).
 */
public abstract class BaseDialogFragment extends BaseDialog implements ConfigurationListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(requireContext(), getTheme());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AudioController.getInstance().addListener(this);
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        MainThreadBus.getInstance().unregister(this);
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        if (getView() != null) {
            ThemeManager.getInstance().applyStyle(getView(), themeStyle, this);
            updateSheetBackground();
        }
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    @Override
    void layoutWindow(Window window, Configuration config) {
        updateSheetBackground();
        int maxHeight = getMaxHeight(config);
        ((BottomSheetDialog) getDialog()).getBehavior().setMaxHeight(maxHeight > 0 ? maxHeight : -1);
    }

    private void updateSheetBackground() {
        View sheet = getDialog() == null ? null : getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackground(createBackground());
        }
    }

    /**
     * Corner radii of the sheet, as for GradientDrawable.setCornerRadii; null for square corners.
     */
    protected float[] getCornerRadii() {
        return null;
    }

    @Override
    protected Drawable createDialogBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(isDarkMode() ? getResources().getColor(R.color.play_dialog_background_color) : windowColor());
        drawable.setCornerRadii(getCornerRadii());
        return drawable;
    }

    /**
     * Color of the theme's window background, the color of sheets.
     */
    static int windowColor() {
        Drawable window = ThemeManager.getInstance().getCurrentStyle().getWindowBackground();
        return window instanceof ColorDrawable ? ((ColorDrawable) window).getColor() : Color.WHITE;
    }

    /**
     * While the user drags a control inside the sheet, the sheet itself does not follow the
     * finger.
     */
    protected void setScrolling(boolean scrolling) {
        if (getDialog() instanceof BottomSheetDialog) {
            ((BottomSheetDialog) getDialog()).getBehavior().setDraggable(!scrolling);
        }
    }

    protected void setIsSeeking(boolean seeking) {
        setScrolling(seeking);
    }
}
