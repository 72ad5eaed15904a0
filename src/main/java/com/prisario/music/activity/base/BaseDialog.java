package com.prisario.music.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import media.player.hd.video.player.R;

/**
 * Root of the app's dialogs: a DialogFragment whose content comes from onCreateView (or
 * onCreateContentView), themed through interpretTag once the view is created. Its window is
 * sized and styled from the hooks below when the dialog starts and when the configuration
 * changes. loadData(arg) runs loadInBackground(arg) on a background thread and onDataLoaded(arg,
 * result) on the main thread while the dialog is added.
 */
public abstract class BaseDialog extends DialogFragment implements TagInterpreter {
    protected BActivity activity;
    protected Context context;
    private final Loader loader = new Loader();
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = (BActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeManager.getInstance().applyStyle(view, ThemeManager.getInstance().getCurrentStyle(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupWindow();
    }

    @Override
    public void onDestroyView() {
        loader.cancel();
        super.onDestroyView();
    }

    /**
     * Told each time the dialog is dismissed.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    private void setupWindow() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCancelable(isCancelable());
            dialog.setCanceledOnTouchOutside(isCancelable() && cancelOnTouchOutside());
            dialog.getWindow().setSoftInputMode(getSoftInputMode());
            layoutWindow(dialog.getWindow(), getResources().getConfiguration());
        }
    }

    /**
     * Sizes the window: the width of getDialogWidth, the height of getPopupHeight, no taller than
     * getMaxHeight when that is set.
     */
    void layoutWindow(Window window, Configuration config) {
        window.setBackgroundDrawable(createBackground());
        int width = getDialogWidth(config);
        int height = getPopupHeight(config);
        int maxHeight = getMaxHeight(config);
        View content = getView();
        if (maxHeight > 0 && height == ViewGroup.LayoutParams.WRAP_CONTENT && content != null) {
            int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
            content.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (content.getMeasuredHeight() > maxHeight) {
                height = maxHeight;
            }
        }
        window.setLayout(width, height);
    }

    // ---- window hooks

    /**
     * Full-screen dialogs fill the window in both directions.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Share of the screen's shorter side used as the dialog width.
     */
    protected float getWidthRatio() {
        return 0.85f;
    }

    protected int getDialogWidth(Configuration configuration) {
        if (isFullScreen()) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * getWidthRatio());
    }

    protected int getDialogHeight(Configuration configuration) {
        return isFullScreen() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getPopupHeight(Configuration configuration) {
        return getDialogHeight(configuration);
    }

    /**
     * Cap for a wrap-content dialog; 0 means none.
     */
    protected int getMaxHeight(Configuration configuration) {
        return 0;
    }

    /**
     * Window background; subclass bases give theirs through createDialogBackground.
     */
    protected Drawable createBackground() {
        return createDialogBackground();
    }

    /**
     * Rounded panel: dark inside the video player, otherwise the theme's dialog shape.
     */
    protected Drawable createDialogBackground() {
        if (isDarkMode()) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.play_dialog_background_color));
            drawable.setCornerRadius(12 * getResources().getDisplayMetrics().density);
            return drawable;
        }
        return ThemeManager.getInstance().getCurrentStyle().getPressedDrawable();
    }

    /**
     * Window soft input mode (WindowManager.LayoutParams.SOFT_INPUT_*); dialogs with text fields
     * give it under this name or as getDialogStyle, getDialogTheme or getMaxLength.
     */
    protected int getSoftInputMode() {
        return getDialogStyle();
    }

    protected int getDialogStyle() {
        return getDialogTheme();
    }

    protected int getDialogTheme() {
        return getMaxLength();
    }

    protected int getMaxLength() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    protected boolean cancelOnTouchOutside() {
        return true;
    }

    // ---- theme

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        return false;
    }

    /**
     * Dialogs shown over the video player use the player's dark colors whatever the theme.
     */
    protected boolean isDarkMode() {
        return activity instanceof VideoPlayActivity;
    }

    protected boolean isDarkStyle() {
        return isDarkMode();
    }

    protected boolean isDarkTheme() {
        return isDarkMode();
    }

    // ---- loading

    protected void loadData() {
        loadData(null);
    }

    protected void refreshContent() {
        loadData(null);
    }

    protected void loadData(Object arg) {
        loader.start(arg, new Loader.Task() {
            @Override
            public Object loadInBackground(Object arg) {
                return BaseDialog.this.loadInBackground(arg);
            }

            @Override
            public void deliver(Object arg, Object result) {
                if (isAdded()) {
                    onDataLoaded(arg, result);
                }
            }
        });
    }

    protected Object loadInBackground(Object arg) {
        return createDefaultData(arg);
    }

    protected Object createDefaultData(Object arg) {
        return null;
    }

    protected void onDataLoaded(Object arg, Object result) {
        onLoadResult(arg, result);
    }

    protected void onLoadResult(Object arg, Object result) {
    }
}
