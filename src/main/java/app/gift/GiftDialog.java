/*
 * Shows one gift in a dialog and keeps a static reference to the dialog being tracked, so other
 * code can ask whether it is showing or close it. showGift builds content through GiftViewFactory
 * and hands it to showWithProvider, which constructs the dialog, shows it and counts the show. If
 * any step throws, it runs the dismiss action at once. Content comes from a GiftViewProvider and
 * is rebuilt on each configuration change of the container, in landscape or portrait form. The
 * window width is reset at the same time.
 */
package app.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import appwallcore.GiftManager;

import appwallres.GiftDrawables;

import appwallstats.GiftReporter;

import appwalltrack.GiftDisplayTracker;

import appwallutil.GiftLog;

import appwallview.GiftViewFactory;
import appwallview.GiftViewProvider;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import configchange.OnConfigurationChangeListener;

import util.ScreenUtil;
import util.StatusBarUtil;

public class GiftDialog extends Dialog implements DialogInterface.OnDismissListener, OnConfigurationChangeListener, DialogInterface.OnShowListener {
    /**
     * Set by showWithProvider before show, adopted by onShow only when empty, and cleared by
     * onDismiss only when it still refers to the closing dialog.
     */
    private static GiftDialog current;
    private final GiftViewProvider contentProvider;
    private final ConfigurationFrameLayout container;
    /**
     * Not final because runDismissAction nulls it after running, so the dismissCurrent path and
     * the later onDismiss callback on the same dialog run it once.
     */
    private Runnable dismissAction;
    private boolean translucent = false;

    public GiftDialog(Context context, GiftViewProvider provider, Runnable dismissAction) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        this.dismissAction = dismissAction;
        this.contentProvider = provider;
        this.container = new ConfigurationFrameLayout(context);
        this.container.setOnConfigurationChangeListener(this);
        // Read once here; show relies on this stored value, not on the current config.
        this.translucent = GiftManager.getInstance().getConfig().isTranslucent();
        if (this.translucent) {
            StatusBarUtil.applyTranslucent(getWindow());
        }
        // Builds the first content view before setContentView so it already matches the current
        // orientation.
        onConfigurationChange(context.getResources().getConfiguration());
        setContentView(this.container);
        setOnDismissListener(this);
        setOnShowListener(this);
        GiftReporter.report(context, 0, 0);
    }

    /**
     * The action runs before dismiss, and onDismiss then finds it null. If dismiss throws, the
     * exception is printed and current keeps its value.
     */
    public static void dismissCurrent() {
        if (current != null) {
            current.runDismissAction();
            try {
                current.dismiss();
                current = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void runDismissAction() {
        if (this.dismissAction != null) {
            this.dismissAction.run();
            this.dismissAction = null;
        }
    }

    /**
     * An exception from isShowing is reported as not showing.
     */
    public static boolean isDialogShowing() {
        try {
            return current != null && current.isShowing();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs after each super.show, so this width and the dim and background are the last values
     * applied, replacing the width onConfigurationChange set. A dimAmount of 0.5 lies halfway
     * between no dimming (0) and full (1).
     */
    private void applyWindowStyle(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ScreenUtil.getPercentWidth(getContext(), 0.9f);
        // The width is 90% of the screen.
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.horizontalMargin = 0.0f;
        attributes.dimAmount = 0.5f;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(GiftDrawables.dialogBackground);
    }

    public static void showGift(Context context, GiftEntity giftEntity, Runnable dismissAction) {
        showWithProvider(context, GiftViewFactory.create(context, giftEntity), dismissAction);
    }

    /**
     * A null context does nothing, and the dismiss action does not run either. On an exception the
     * error is logged and the action runs at once, so the caller's follow-up still happens without
     * a dialog.
     */
    public static void showWithProvider(Context context, GiftViewProvider provider, Runnable dismissAction) {
        if (context != null) {
            try {
                current = new GiftDialog(context, provider, dismissAction);
                current.show();
                GiftDisplayTracker.addShowCount(1);
            } catch (Exception e) {
                GiftLog.error("GiftDisplayDialog", e);
                if (dismissAction != null) {
                    dismissAction.run();
                }
            }
        }
    }

    @Override
    public void onConfigurationChange(Configuration configuration) {
        // Removing all views first keeps exactly one content view in the container. The width is
        // computed from the new configuration because the screen width changes on rotation.
        if (getWindow() != null) {
            this.container.removeAllViews();
            this.container.addView(this.contentProvider.createView(ScreenUtil.isLandscape(configuration)), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = ScreenUtil.getPercentWidthFor(getContext(), configuration, 0.9f);
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        GiftDisplayTracker.onDismissed();
        if (current == this) {
            // Once the tracked dialog is dismissed no dialog is tracked, so isDialogShowing returns false.
            current = null;
        }
        // Runs after current is cleared; dismissCurrent has already nulled the action, so this
        // call does nothing in that path.
        runDismissAction();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        GiftDisplayTracker.onShown();
        // showWithProvider already set current, so this changes it only when it was cleared in
        // between.
        if (current == null) {
            current = this;
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        // In translucent mode the window stays unfocusable (FLAG_NOT_FOCUSABLE) while it is being shown
        if (window != null && this.translucent) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (window != null && this.translucent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Style goes on only after super.show, so it replaces the window attributes set before
        // showing.
        if (getWindow() != null) {
            applyWindowStyle(getWindow());
        }
    }
}
