/*
 * Owns one TextView shown as a system overlay through WindowManager and applies LyricSettings to
 * it: text size, colour, a rounded background, alpha, gravity and position. show() builds the view
 * and the layout params on its first call and then adds the view. removeView() takes it off again
 * and keeps the objects for reuse. Each update method does nothing until the view or the params
 * exist. A three-state field decides whether the view shows the lyric, shows a hide tip for three
 * seconds, or stays invisible; tapping the view toggles play and pause.
 */
package app.renrevik;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import anim.AnimInterpolator;

import com.prisario.music.view.MarqueeTextView;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.DebugConfig;
import util.DensityUtil;
import oa.FloatUtil;
import util.ScreenUtil;
import util.ViewUtil;

import app.audio.AudioController;

public class RenreVikWindow {

    private TextView textView;
    private final LyricSettings style;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private String text;
    /**
     * Cached after the first resource lookup.
     */
    private String hideText;
    /**
     * Holds one of the STATE_ constants; read only when lyric visibility is off.
     */
    private int state;

    // STATE_NONE shows the lyric, STATE_SHOW shows the hide tip briefly, STATE_HIDE hides the view
    private static final int STATE_NONE = 0;
    private static final int STATE_SHOW = 1;
    private static final int STATE_HIDE = 2;

    public RenreVikWindow(LyricSettings style) {
        this.style = style;
    }

    public boolean isAttached() {
        // Attached means the view exists and currently has a parent window.
        return this.textView != null && this.textView.getParent() != null;
    }

    public String getHideText() {
        View view = textView;
        if (hideText == null && view != null) {
            // Returns null until the view exists, because the resources come from the view.
            hideText = view.getResources().getString(R.string.sbar_lyric_hide_tips);
        }
        return hideText;
    }

    public void updateAlpha() {
        if (textView != null) {
            Drawable drawable = textView.getBackground();
            if (drawable != null) {
                // The setting is multiplied by 51 to give the drawable's 0–255 alpha: 2.0 gives
                // 102, and 5.0 reaches 255.
                drawable.setAlpha((int) (style.getAlpha() * 51));
            }
        }
    }

    public void updateVisibility() {
        if (textView != null) {
            // When lyrics are visible the stored state is ignored and the lyric text is shown.
            int newState = style.isLyricVisible() ? STATE_NONE : state;
            // Cancelling any pending hide first stops an old callback from hiding the view after
            // it has been switched.
            textView.removeCallbacks(hideRunnable);
            if (newState == STATE_NONE) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            } else if (newState == STATE_SHOW) {
                textView.setText(getHideText());
                textView.setVisibility(View.VISIBLE);
                // After 3000 ms hideRunnable moves STATE_SHOW to STATE_HIDE.
                textView.postDelayed(hideRunnable, 3000);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateTextSize() {
        if (textView != null) {
            // Maps the setting to a size between 10 and 16 sp; the layout is redone because the
            // window height is derived from the text size.
            textView.setTextSize(AnimInterpolator.interpolate(10.0F, 16.0F, style.getTextSize()));
            updateLayout();
        }
    }

    public void updateColors() {
        if (textView != null) {
            textView.setTextColor(style.getColor());
            GradientDrawable drawable = new GradientDrawable();
            // A 100 dp radius is far larger than the view's height, so the ends become fully
            // rounded.
            drawable.setCornerRadius(DensityUtil.dp(textView.getContext(), 100));
            drawable.setColor(style.getColor());
            drawable.setAlpha((int) (style.getAlpha() * 51));
            textView.setBackground(drawable);
        }
    }

    public void updateGravity() {
        if (textView != null) {
            textView.setGravity(style.getGravity());
        }
    }

    public void updateLayout() {
        // Params exist only after show(). They are always recomputed, but pushed to WindowManager
        // only while attached; failures are logged rather than thrown.
        if (layoutParams != null) {
            updateLayoutParams();
            if (isAttached()) {
                try {
                    windowManager.updateViewLayout(textView, layoutParams);
                } catch (Exception e) {
                    DebugConfig.logError("StatusBarOverlayView", e);
                }
            }
        }
    }

    private float getViewHeight() {
        if (textView != null) {
            // Estimated height is one line height, plus another text size, plus the vertical
            // padding; 0.5 rounds on the int cast. Example: 40 px text, multiplier 1, no extra, 3
            // px padding top and bottom gives 40+40+6+0.5 = 86.5, which becomes 86.
            float lineHeight = textView.getTextSize() * textView.getLineSpacingMultiplier() + textView.getLineSpacingExtra();
            float height = lineHeight + textView.getTextSize() + textView.getPaddingTop() + textView.getPaddingBottom();
            return height + 0.5F;
        }
        return 0;
    }

    private void updateLayoutParams() {
        Application context = AppHolder.get().getApplication();
        if (context == null) {
            return;
        }
        // With the window-shown flag on, the touch flags are cleared so taps reach the view;
        // otherwise NOT_TOUCHABLE lets touches pass through to what lies beneath.
        if (style.isWindowShown()) {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        float widthRatio = AnimInterpolator.interpolate(0.2F, 1.0F, style.getWidthRatio());
        // Below full width, x spreads the leftover space by the horizontal ratio: a 1080 px screen
        // with a mapped ratio of 0.5 gives width 540, and a horizontal ratio of 0.5 gives x = 270.
        if (!FloatUtil.isEqual(widthRatio, 1)) {
            layoutParams.width = (int) (screenWidth * widthRatio);
            layoutParams.x = (int) ((screenWidth - layoutParams.width) * style.getHorizontalRatio());
        } else {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
        }
        float viewHeight = getViewHeight();
        int top = DensityUtil.dp(context, 2);
        int bottom = (int) (screenHeight - viewHeight - top);
        // y runs from 2 dp below the top to the point where the view's bottom sits 2 dp above the
        // screen's bottom.
        layoutParams.y = AnimInterpolator.interpolate(top, bottom, style.getVerticalRatio());
        layoutParams.height = (int) viewHeight;
        if (DebugConfig.ENABLED) {
            Log.e("StatusBarOverlayView", "updateLayoutParams " + "width:" + layoutParams.width + " height:" + layoutParams.height + " x:" + layoutParams.x + " y:" + layoutParams.y);
        }
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only if the state is still SHOW, so a hide that has been overtaken does
            // nothing.
            if (state == STATE_SHOW) {
                state = STATE_HIDE;
                updateVisibility();
            }
        }
    };

    public void show() {
        Context context = AppHolder.get().getApplication();
        if (context == null) {
            return;
        }
        if (textView == null) {
            textView = createView(context);
            // With lyric visibility off, a paused player starts with the text shown and a playing
            // one starts hidden.
            state = AudioController.getInstance().isPaused() ? STATE_NONE : STATE_HIDE;
            updateVisibility();
        }
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older
            // releases use TYPE_PHONE.
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            // LEFT|TOP makes x and y offsets from the top-left corner.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // NOT_FOCUSABLE leaves key input with the app underneath; the layout flags let the
            // view extend over the status bar area.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.alpha = 0.7F;
            updateLayoutParams();
        }
        try {
            // addView can throw, for example when overlay permission is missing; the error is
            // logged so callers keep running.
            windowManager.addView(textView, layoutParams);
        } catch (Exception e) {
            DebugConfig.logError("StatusBarOverlayView", e);
        }
    }

    public void removeView() {
        // WindowManager exists whenever the view does, since show() builds both before adding; the
        // view is detached even if removal throws.
        if (textView != null) {
            try {
                windowManager.removeView(textView);
            } catch (Exception e) {
                DebugConfig.logError("DeskLurUiController", e);
            } finally {
                ViewUtil.detachView(textView);
            }
        }
    }

    private static void onViewClick(View v) {
        AudioController.getInstance().togglePlayPause();
    }

    private TextView createView(Context context) {
        int padding = DensityUtil.dp(context, 6);
        int verticalPadding = DensityUtil.dp(context, 1);
        MarqueeTextView view = new MarqueeTextView(context);
        view.setPadding(padding, verticalPadding, padding, verticalPadding);
        view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        view.setTextSize(AnimInterpolator.interpolate(10.0F, 16.0F, style.getTextSize()));
        view.setTextColor(style.getColor());
        view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(DensityUtil.dp(context, 100));
        backgroundDrawable.setColor(style.getColor());
        backgroundDrawable.setAlpha((int) (style.getAlpha() * 51));
        view.setBackground(backgroundDrawable);
        view.setGravity(style.getGravity());
        // A tap toggles play and pause through AudioController.
        view.setOnClickListener(RenreVikWindow::onViewClick);
        return view;
    }

    public void setText(String text) {
        // Stored so updateVisibility can restore the lyric after the hide tip has been shown.
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }
}
