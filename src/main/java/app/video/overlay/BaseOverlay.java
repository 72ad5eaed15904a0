/*
 * Base class for overlays placed on top of the video activity's content view. Subclasses supply
 * the view and may override its background, size and touch handling, and may add a background
 * task. show() builds the view when needed and attaches it as the last, centred child of the
 * content FrameLayout. hide() detaches the view but keeps it for reuse. runAsync sends its input
 * through BackgroundTask2 and UiCallback, so processInBackground runs off the UI thread and
 * onResult runs on it.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.music.activity.video.VideoPlayActivity;

import util.DensityUtil;
import util.ViewUtil;

import executor.BackgroundExecutor;

public abstract class BaseOverlay {

    protected VideoPlayActivity activity;
    protected View view;

    public BaseOverlay(VideoPlayActivity activity) {
        this.activity = activity;
    }

    protected abstract View createView();

    protected void onResult(Object input, Object output) {

    }

    protected boolean shouldSkipShow() {
        return false;
    }

    protected void addTo() {
        // The cast requires the activity's content view to be a FrameLayout; any other type throws
        // ClassCastException here.
        ViewGroup rootView = (FrameLayout) activity.getContentView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                getLayoutWidth(), getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        // Using index getChildCount() places the overlay above every child already present.
        rootView.addView(view, rootView.getChildCount(), layoutParams);
    }

    public void show() {
        // A new view is built when none exists or when shouldSkipShow() returns true; otherwise
        // the cached view is reattached.
        if (view == null || shouldSkipShow()) {
            view = createView();
            if (shouldInterceptTouch()) {
                // The listener consumes every touch, so gestures do not reach the views underneath
                // the overlay.
                view.setOnTouchListener((v, event) -> true);
            }
            if (createBackground() != null) {
                ViewUtil.setBackground(view, createBackground());
            }
        }
        if (view.getParent() == null) {
            addTo();
        }
    }

    public void hide() {
        if (isShowing()) {
            ViewGroup rootView = (ViewGroup) view.getParent();
            rootView.removeView(view);
        }
    }

    protected Drawable createBackground() {
        int radius = DensityUtil.dp2px(activity, 4);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x66000000);
        background.setCornerRadius(radius);
        return background;
    }

    protected int getLayoutHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected boolean shouldInterceptTouch() {
        return false;
    }

    public boolean isShowing() {
        // The overlay counts as showing only while it is attached to a parent, not merely after it
        // has been created.
        return view != null && view.getParent() != null;
    }


    public void onStart() {
    }

    public void onStop() {
    }

    protected void runAsync(Object input) {
        BackgroundExecutor.getExecutor().execute(new BackgroundTask2(this,input));
    }

    protected void startTask() {
        runAsync(null);
    }

    protected Object processInBackground(Object input) {
        return null;
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

}
