/*
 * Base for full-screen dialogs that place a subclass's layout inside a shared frame with a close
 * button and a container fitted below the status bar. Subclasses supply the layout id and bind its
 * views, then call setupView. The first setupView call builds the frame, and later calls swap only
 * the inner content. A translucent config selects the translucent theme and styles the status bar,
 * using a navigation bar colour that subclasses can override. On show, the window is made
 * transparent, full-size and dimmed.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lb.library.translucent.TranslucentBarFrameLayout;

import res.Ids;
import res.Layouts;
import res.Styles;

import config.DialogConfig;

import util.StatusBarUtil;
import util.ViewUtil;

public abstract class BaseDialog extends Dialog {
    protected final DialogConfig config;
    protected View contentView;
    protected TranslucentBarFrameLayout translucentBar;

    /**
     * The theme is fixed here from config.isTranslucent(), and setupView checks the same flag
     * again before styling the bars.
     */
    public BaseDialog(Context context, DialogConfig config) {
        super(context, config.isTranslucent() ? Styles.TRANSLUCENT : Styles.DEFAULT);
        this.config = config;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    protected abstract int getLayoutId();

    protected abstract void bindContent(View content);

    /**
     * Read only when the config is translucent, inside the first setupView call.
     */
    protected int getNavBarColor() {
        return 0; // 默认透明，子类可覆盖
    }

    /**
     * The first call inflates the frame, wires the close button and sets the frame as the dialog's
     * content. Later calls empty the container and inflate and bind a fresh child, so a subclass
     * can rebuild its view without re-creating the frame.
     */
    protected final void setupView() {
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(Layouts.DIALOG_BASE, null);
            contentView.findViewById(Ids.close).setOnClickListener(this::onCloseClicked);

            translucentBar = contentView.findViewById(Ids.translucent_bar);
            ViewUtil.fitStatusBar(translucentBar, true);
            setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // 半透明
            if (config.isTranslucent()) {
                Window window = getWindow();
                if (window != null) {
                    // Only the negated light-mode flag varies here; StatusBarUtil.apply gets fixed
                    // values for every other argument.
                    StatusBarUtil.apply(window, false, 0, true, !config.isLightMode(), 0);
                    translucentBar.setNavigationBarColor(getNavBarColor());
                }
            }
        } else {
            // Clears the previously bound child so that repeated setupView calls do not stack
            // content.
            translucentBar.removeAllViews();
        }

        View child = getLayoutInflater().inflate(getLayoutId(), null);
        // The child matches the container's width and wraps its own height.
        translucentBar.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        bindContent(child);
    }

    protected void applyWindowStyle(Window window) {
        // Transparent background. The window fills the screen, dimmed by 60%.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.horizontalMargin = 0;
        attrs.dimAmount = 0.6f;
        // A value of 0 means no custom window animation resource is set.
        attrs.windowAnimations = 0;
        window.setAttributes(attrs);
    }

    @Override
    public void show() {
        super.show();
        // getWindow() can return null, so styling is skipped in that case.
        if (getWindow() != null) {
            applyWindowStyle(getWindow());
        }
    }
}
