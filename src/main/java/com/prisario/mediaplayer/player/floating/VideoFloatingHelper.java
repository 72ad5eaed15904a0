/*
 * Runs a floating video window that is drawn over other apps and can be dragged, zoomed and
 * dropped at the screen bottom to stop playback. The constructor prepares WindowManager parameters
 * for the video window and for a full-screen tips window, and it computes a first size from the
 * video dimensions. startFloating adds the view and registers a configuration receiver that
 * re-fits size and position on rotation. TouchGestureDetector callbacks then drive moving, zooming
 * and the drop check. calculateWindowSize, onZoom and updateScale share windowWidth, windowHeight,
 * ratio, baseWidth and scale. Any call that ends in updateViewLayout needs the floating view
 * already added by startFloating.
 */
package com.prisario.mediaplayer.player.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.audio.VideoController;
import app.media.util2.ToolbarThemer;
import app.player.PlayerManager;
import app.player.SurfaceDisplay;

import com.prisario.mediaplayer.entity.MediaItem;

import math.MathUtil;

import media.player.hd.video.player.R;

import mode.WindowMode;

import util.AppHolder;
import util.DebugConfig;
import util.DensityUtil;
import util.ScreenUtil;

public class VideoFloatingHelper implements TouchGestureDetector.GestureListener {

    private final Context context;
    private final WindowManager.LayoutParams layoutParams;
    private final WindowManager windowManager;
    /**
     * Registered in startFloating and unregistered and nulled in hideFloating, so it is non-null
     * only while floating.
     */
    private ConfigChangeReceiver configReceiver;
    /**
     * Created on the first show and reused afterwards; hideFloating removes it from the window but
     * keeps the instance.
     */
    private VideoFloatingView floatingView;
    private boolean landscape;    //横竖屏
    private int screenWidth;    //屏幕宽度
    /**
     * Derived from the display width at construction: with a width of 1080, minWidth is 540 and
     * baseWidth starts at 810. calculateWindowSize overwrites baseWidth.
     */
    private int minWidth;   //最小宽度
    private int baseWidth;    //基础宽度，计算缩放的基准
    private int posX;   //位置x
    private int posY;   //位置y
    private int windowWidth;   //窗口宽度
    private int windowHeight;   //窗口高度
    private int navBarHeight;    //导航栏高度
    /**
     * Video width divided by height from the last full calculateWindowSize; onZoom uses it to keep
     * the aspect while resizing.
     */
    private float ratio = 1.0f;
    private int videoRatio = 0; // 视频尺寸比例

    /**
     * Current window width divided by baseWidth. calculateWindowSize multiplies by it, so a user
     * zoom carries over into later recalculations; hideFloating resets it to 1.
     */
    private float scale = 1.0f;

    private final WindowManager tipsWindowManager;
    private final WindowManager.LayoutParams tipsLayoutParams;
    private FrameLayout bottomTipsView;
    /**
     * True between a successful addView of the tips view and hideTipsWindow; it prevents a second
     * add.
     */
    private boolean mTipsWindowAdd;
    private TextView tipsText;
    /**
     * Set during a drag when the window's bottom passes the real screen bottom by 20dp; onTouchUp
     * reads it to stop playback.
     */
    private boolean overBottom = false;

    public VideoFloatingHelper() {
        context = AppHolder.getInstance().getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = 17039912;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.windowAnimations = R.style.WindowAnim;
        screenWidth = getDisplayWidth(context);
        // For example, a display width of 1080 gives a minimum of 540 and a base of 810.
        minWidth = (int) (screenWidth * 0.5f);
        baseWidth = (int) (screenWidth * 0.75f);
        windowWidth = baseWidth;
        windowHeight = baseWidth;
        posX = DensityUtil.dp2px(context, 0);
        posY = DensityUtil.dp2px(context, 60);
        navBarHeight = ToolbarThemer.getNavigationBarHeight(context);
        landscape = ScreenUtil.isLandscape(context);
        layoutParams.x = posX;
        layoutParams.y = posY;

        // Runs after landscape and navBarHeight are set because the size calculation reads both.
        // floatingView is still null here, so updateScale changes only fields.
        float[] size = calculateWindowSize();
        layoutParams.width = (int) size[0];
        layoutParams.height = (int) size[1];

        tipsWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        tipsLayoutParams = new WindowManager.LayoutParams();
        tipsLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        tipsLayoutParams.format = PixelFormat.RGBA_8888;
        tipsLayoutParams.flags = 16777752;

        // TYPE_PHONE before Android O, and TYPE_APPLICATION_OVERLAY from O on, which is the type
        // app overlays must use there; the tips window uses the same type.
        layoutParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        tipsLayoutParams.type = layoutParams.type;
    }

    private int getScreenHeight(Context context) {
        return ScreenUtil.getScreenHeight(context);
    }

    /**
     * The screen's long side, the bound of the window's long side in either orientation.
     */
    private int getScreenLongSide(Context context) {
        return Math.max(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
    }

    /**
     * 更新窗口大小
     */
    public void updateWindowSize() {
        // Recomputes the size from the current video and scale, then pushes the window back inside
        // the screen. For example, a 600 wide window at x 700 on a 1080 wide screen moves to x
        // 480.
        float[] size = calculateWindowSize();
        layoutParams.width = (int) size[0];
        layoutParams.height = (int) size[1];

        int height = getScreenHeight(context);
        int width = getScreenWidth(context);
        if (layoutParams.y + layoutParams.height >= height) {
            layoutParams.y = height - layoutParams.height;
            if (layoutParams.y < 10) {
                layoutParams.y = 0;
                layoutParams.height = height;
            }
        }
        if (layoutParams.x + layoutParams.width >= width) {
            layoutParams.x = Math.max(0, width - layoutParams.width);
        }
        windowManager.updateViewLayout(floatingView, layoutParams);
    }

    public class ConfigChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                // In multi-window mode the orientation is toggled instead of read from the
                // configuration.
                if (WindowMode.inMultiWindow) {
                    landscape = !landscape;
                } else {
                    landscape = ScreenUtil.isLandscape(context);
                }
                // Ratio of the new screen's width to its height. Positions are rescaled by it. For
                // example, with ratio 2 in landscape, x 300 becomes 600 and y 100 becomes 50.
                float ratio = getScreenWidth(VideoFloatingHelper.this.context) / (getScreenHeight(VideoFloatingHelper.this.context) * 1.0F);
                if (windowManager != null && layoutParams != null && floatingView != null) {
                    int oldWidth = layoutParams.width;
                    int oldHeight = layoutParams.height;
                    int newWidth = getScreenWidth(VideoFloatingHelper.this.context);
                    int newHeight = getScreenHeight(VideoFloatingHelper.this.context);
                    float[] size = calculateWindowSize();
                    layoutParams.width = (int) size[0];
                    layoutParams.height = (int) size[1];
                    // If the old window height exceeds the new screen height, the window is pinned
                    // to the top. Otherwise only an overflowing bottom is pulled up, for example a
                    // height of 500 at y 700 on a 1080 high screen gives y 580. The portrait
                    // branch does the same along x.
                    if (landscape) {
                        layoutParams.x = (int) (layoutParams.x * ratio);
                        layoutParams.y = (int) (layoutParams.y / ratio);
                        if (oldHeight > newHeight) {
                            layoutParams.y = 0;
                        } else {
                            if (layoutParams.y + layoutParams.height > newHeight) {
                                layoutParams.y = Math.max(0, newHeight - layoutParams.height);
                                if (layoutParams.y < 10) {
                                    layoutParams.y = 0;
                                }
                            }
                        }
                    } else {
                        layoutParams.x = (int) (layoutParams.x * ratio);
                        layoutParams.y = (int) (layoutParams.y / ratio);
                        if (oldWidth > newWidth) {
                            layoutParams.x = 0;
                        } else {
                            if (layoutParams.x + layoutParams.width > newWidth) {
                                layoutParams.x = Math.max(0, newWidth - layoutParams.width);
                            }
                        }
                    }
                    windowManager.updateViewLayout(floatingView, layoutParams);
                }
            }
        }
    }

    private void showFloating(boolean isShowByUser) {
        // The gesture detector reports back to this helper, so all drag, tap and zoom callbacks
        // below act on this instance's layout parameters.
        if (floatingView == null) {
            floatingView = new VideoFloatingView(context, isShowByUser);
            floatingView.setGestureDetector(new TouchGestureDetector(this));
        } else {
            floatingView.setShowByUser(isShowByUser);
        }
        // Adds the view only when it is not attached yet, so a repeated call just updates the
        // shown-by-user flag.
        if (floatingView.getParent() == null) {
            // Switches the player to the floating surface before the window is added. If addView
            // throws, the error is logged and playback moves back to the default surface.
            PlayerManager.getInstance().setDisplay(SurfaceDisplay.createBound(null));
            try {
                windowManager.addView(floatingView, layoutParams);
                // After the add, every fresh show starts at 6dp by 60dp, and posX and posY keep
                // that spot.
                layoutParams.x = DensityUtil.dp2px(context, 6);
                layoutParams.y = DensityUtil.dp2px(context, 60);
                posX = layoutParams.x;
                posY = layoutParams.y;
                windowManager.updateViewLayout(floatingView, layoutParams);
            } catch (Exception e) {
                DebugConfig.logError("VideoFloatingHelper", e);
                // Falls back to the empty display only if the view really failed to attach.
                if (floatingView.getParent() == null) {
                    PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
                }
            }
        }
    }

    private void hideFloating() {
        // Resets the zoom so the next show starts from the base size. The receiver is dropped
        // before the view is removed, so no configuration change re-lays out a removed window.
        // Removal errors are logged, not thrown.
        scale = 1.0f;
        if (configReceiver != null) {
            context.unregisterReceiver(configReceiver);
            configReceiver = null;
        }
        if (floatingView != null && floatingView.getParent() != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (Exception e) {
                DebugConfig.logError("VideoFloatingHelper", e);
            }
        }
    }

    // 获得视频尺寸比例，用于计算窗口大小
    // 0: ratio < 9/16, 1: 9/16 <= ratio < 0.8, 2: 0.8 <= ratio <= 1.25, 3: 1.25 < ratio <= 16/9, 4: ratio > 16/9
    private int getRatioType(float videoWidth, float videoHeight) {
        // A zero height would give an infinite or NaN ratio; calculateWindowSize returns before
        // calling this when either side is 0.
        float videoRatio = videoWidth / videoHeight;
        if (videoRatio < 0.5625F) {
            return 0;
        }
        if (videoRatio < 0.8F) {
            return 1;
        }
        if (videoRatio <= 1.25F) {
            return 2;
        }
        if (videoRatio <= 1.7777778F) {
            return 3;
        }
        return 4;
    }

    /*
     * 计算窗口尺寸
     * @return width, height
     * */
    private float[] calculateWindowSize() {
        // The player's reported size is used first, and the current item's stored size is used
        // when either side is 0.
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        int videoWidth = VideoController.getInstance().getVideoWidth();
        int videoHeight = VideoController.getInstance().getVideoHeight();
        if (item != null && (videoWidth == 0 || videoHeight == 0)) {
            videoWidth = item.getWidth();
            videoHeight = item.getHeight();
        }
        // With no usable size, the window defaults to 0.8 of the screen width and a 9:16 height,
        // for example 864 by 1536 for a width of 1080. This path leaves windowWidth, windowHeight,
        // ratio and scale unchanged.
        if (videoHeight == 0 || videoWidth == 0) {
            int baseWidth = (int) (screenWidth * 0.8f);
            this.baseWidth = baseWidth;
            return new float[]{baseWidth, baseWidth / 0.5625f}; // 默认9:16
        }
        float windowRatio = videoWidth * 1.0f / videoHeight;
        int videoRatio = getRatioType(videoWidth, videoHeight);
        // 先按照需求的固定比例给定一个基础的窗口尺寸
        switch (videoRatio) {
            case 0:
                baseWidth = (int) (screenWidth * 0.8F * windowRatio);
                windowHeight = (int) (screenWidth * 0.8f * scale);
                break;
            case 1:
                baseWidth = (int) (screenWidth * 0.75F * windowRatio);
                windowHeight = (int) (screenWidth * 0.75f * scale);
                break;
            case 2:
                if (windowRatio > 1.0F) {
                    baseWidth = (int) (screenWidth * 0.6F);
                    windowWidth = (int) (baseWidth * scale);
                } else {
                    baseWidth = (int) (screenWidth * 0.6F * windowRatio);
                    windowHeight = (int) (screenWidth * 0.6F * scale);
                }
                break;
            case 3:
                baseWidth = (int) (screenWidth * 0.75f);
                windowWidth = (int) (baseWidth * scale);
                break;
            case 4:
                baseWidth = (int) (screenWidth * 0.8f);
                windowWidth = (int) (baseWidth * scale);
                break;
            default:
                break;
        }
        // 如果窗口超出屏幕大小，则修正到相应的屏幕尺寸
        if (landscape) {
            if (windowRatio > 1.0f) { // 横屏横视频
                windowWidth = MathUtil.clampInt(windowWidth, minWidth, screenWidth);
                windowHeight = (int) (windowWidth / windowRatio);
                windowHeight = Math.min(windowHeight, screenWidth - navBarHeight);
                windowWidth = (int) (windowHeight * windowRatio);
            } else { // 横屏竖视频
                windowHeight = MathUtil.clampInt(windowHeight, minWidth, screenWidth - navBarHeight);
                windowWidth = (int) (windowHeight * windowRatio);
                windowWidth = Math.min(windowWidth, screenWidth);
                windowHeight = (int) (windowWidth / windowRatio);
            }
        } else {
            if (windowRatio > 1.0f) { // 竖屏横视频
                windowWidth = MathUtil.clampInt(windowWidth, minWidth, screenWidth);
                windowHeight = (int) (windowWidth / windowRatio);
                windowHeight = Math.min(windowHeight, getScreenLongSide(context));
                windowWidth = (int) (windowHeight * windowRatio);
            } else { // 竖屏竖视频
                windowHeight = MathUtil.clampInt(windowHeight, minWidth, screenWidth - navBarHeight);
                windowWidth = (int) (windowHeight * windowRatio);
                windowWidth = Math.min(windowWidth, screenWidth);
                windowHeight = (int) (windowWidth / windowRatio);
            }
        }
        this.videoRatio = videoRatio;
        this.ratio = windowRatio;
        // Scale is recomputed from the clamped width, so a zoom that the screen bounds cut back is
        // stored at its reduced value and pushed to the view.
        if (baseWidth != 0) {
            this.scale = windowWidth * 1.0f / baseWidth;
            updateScale();
        }

        Log.d("whlog", "calculateWindowSize: " + ratio + ", videoWidth==" + videoWidth + ", videoHeight==" + videoHeight + ", mRealWidth===" + windowWidth + ", mRealHeight==" + windowHeight);
        return new float[]{windowWidth, windowHeight};
    }

    private int getDisplayWidth(Context context) {
        return ScreenUtil.getDisplayWidth(context);
    }

    private void updateScale() {
        // The view's scale is kept within 0.65 to 1.33 for windows taller than wide and 1 to 1.33
        // otherwise; for example 0.8 stays 0.8 when taller and becomes 1 when wider.
        float floatingViewScale = MathUtil.clampFloat(scale, windowWidth < windowHeight ? 0.65f : 1f, 1.33f);
        if (floatingView != null) {
            floatingView.setScale(floatingViewScale);
        }
    }

    private int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    public void showTipsWindow() {
        // Skipped when the tips view is already shown or in multi-window mode.
        if (mTipsWindowAdd || WindowMode.inMultiWindow) {
            return;
        }
        createTipsView();
        try {
            tipsWindowManager.addView(bottomTipsView, tipsLayoutParams);
            // The flag is set right after addView, so if the later resize throws, hideTipsWindow
            // can still remove the view.
            mTipsWindowAdd = true;
            Display display = tipsWindowManager.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            tipsLayoutParams.width = size.x;

            // The tips window is sized to the real display size plus 64dp of extra height in
            // landscape and 24dp in portrait.
            if (landscape) {
                tipsLayoutParams.height = size.y + DensityUtil.dp2px(context, 64);
            } else {
                tipsLayoutParams.height = size.y + DensityUtil.dp2px(context, 24);
            }
            tipsWindowManager.updateViewLayout(bottomTipsView, tipsLayoutParams);
        } catch (Exception e) {
            DebugConfig.logError("VideoFloatingHelper", e);
        }
    }

    public void hideTipsWindow() {
        try {
            if (mTipsWindowAdd) {
                // The flag is cleared before removeView, so a failing remove does not leave the
                // view counted as added.
                mTipsWindowAdd = false;
                tipsWindowManager.removeView(bottomTipsView);
            }
        } catch (Exception e) {
            DebugConfig.logError("VideoFloatingHelper", e);
        }
    }

    public void startFloating(boolean isShowByUser) {
        // Clears any drop state left from an earlier drag, so the new window is not stopped on its
        // first touch-up.
        overBottom = false;
        showFloating(isShowByUser);
        if (tipsText != null) {
            tipsText.setBackgroundResource(R.drawable.shape_float_gradient);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Any earlier receiver is unregistered first, so repeated starts never leave two receivers
        // registered.
        if (configReceiver != null) {
            context.unregisterReceiver(configReceiver);
        }
        configReceiver = new ConfigChangeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(configReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(configReceiver, filter);
        }
    }

    private void createTipsView() {
        // Inflated once and reused for every later tips window.
        if (bottomTipsView == null) {
            bottomTipsView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_bottom_tips_window, null);
            tipsText = bottomTipsView.findViewById(R.id.tv_main_show_window1);
        }
    }

    public void setFocusable(boolean focusable) {
        if (focusable) {
            // Swaps between this value and the constructor's starting value; it takes effect
            // through updateViewLayout, which needs the floating view added.
            layoutParams.flags = 17040040;
        } else {
            layoutParams.flags = 17039912;
        }
        windowManager.updateViewLayout(floatingView, layoutParams);
    }

    @Override
    public void onTouchDown() {

    }

    @Override
    public void onTouchUp() {
        // The tips window is always hidden on release. A drop past the bottom detaches the
        // player's surface and pauses or stops playback, but the floating window itself is not
        // removed here.
        hideTipsWindow();
        if (overBottom) {
            PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
            PlayerManager.getInstance().pauseOrStop(false);
        }
    }

    @Override
    public void onDragBegin() {

    }

    @Override
    public void onSingleTap(View view) {
        // Taps on the float_move resize handle are ignored; any other tap toggles the controls.
        if (view.getId() != R.id.float_move) {
            floatingView.toggleControllers();
        }
    }


    @Override
    public void onDrag(View view, int dx, int dy) {
        // Called on every drag step; after the first step the mTipsWindowAdd guard makes it return
        // at once.
        showTipsWindow();
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);

        // A drag that starts on the float_move handle resizes instead of moving, with the
        // horizontal delta as the size change.
        if (view.getId() == R.id.float_move) {
            onZoom(dx);
            return;
        }
        layoutParams.x += dx;
        layoutParams.y += dy;
        if (layoutParams.x + layoutParams.width >= screenWidth) {
            layoutParams.x = screenWidth - layoutParams.width;
        }
        if (layoutParams.x <= 0) {
            layoutParams.x = 0;
        }
        // The bottom is clamped only in multi-window mode; elsewhere the window may be dragged
        // past the screen bottom, which is what allows the drop check below to fire.
        if (WindowMode.inMultiWindow && layoutParams.y + layoutParams.height >= screenHeight) {
            layoutParams.y = screenHeight - layoutParams.height;
        }
        if (layoutParams.y <= 0) {
            layoutParams.y = 0;
        }

        // For example, with a real height of 2340 and 20dp equal to 60px, a 500 high window counts
        // as over the bottom once y reaches 1900.
        if (layoutParams.y + layoutParams.height >= ScreenUtil.getRealScreenHeight(context, true) + DensityUtil.dp2px(context, 20)) {
            overBottom = true;
        } else {
            overBottom = false;
        }
        if (tipsText != null) {
            tipsText.setBackgroundResource(overBottom && bottomTipsView != null ? R.drawable.shape_float_gradient_red : R.drawable.shape_float_gradient);
        }
        posX = layoutParams.x;
        posY = layoutParams.y;
        windowManager.updateViewLayout(floatingView, layoutParams);
    }


    @Override
    public void onZoom(int delta) {
        int height = getScreenHeight(context);
        int width = getScreenWidth(context);
        if (landscape) {
            // The longer side takes the delta and is clamped, the other side follows from ratio,
            // and the result is clamped once more. For example, in portrait a window 864 by 432
            // with ratio 2 and delta 100 becomes 964 by 482.
            if (windowWidth >= windowHeight) {
                windowWidth += delta;
                windowWidth = MathUtil.clampInt(windowWidth, minWidth, getScreenLongSide(context));
                windowHeight = (int) (windowWidth / ratio);
                windowHeight = Math.min(windowHeight, screenWidth - navBarHeight);
                windowWidth = (int) (windowHeight * ratio);
            } else {
                windowHeight += delta;
                windowHeight = MathUtil.clampInt(windowHeight, minWidth, screenWidth - navBarHeight);
                windowWidth = (int) (windowHeight * ratio);
                windowWidth = Math.min(windowWidth, screenWidth);
                windowHeight = (int) (windowWidth / ratio);
            }
        } else {
            if (windowWidth >= windowHeight) {
                windowWidth += delta;
                windowWidth = MathUtil.clampInt(windowWidth, minWidth, screenWidth);
                windowHeight = (int) (windowWidth / ratio);
                windowHeight = Math.min(windowHeight, screenWidth);
                windowWidth = (int) (windowHeight * ratio);
            } else {
                windowHeight += delta;
                windowHeight = MathUtil.clampInt(windowHeight, minWidth, getScreenLongSide(context));
                windowWidth = (int) (windowHeight * ratio);
                windowWidth = Math.min(windowWidth, screenWidth);
                windowHeight = (int) (windowWidth / ratio);
            }
        }

        layoutParams.width = windowWidth;
        layoutParams.height = windowHeight;
        // After resizing, the window is pulled back inside the screen, and a gap of 10px or less
        // from the edge snaps to 0.
        if (layoutParams.x + windowWidth > width) {
            layoutParams.x = width - windowWidth;
            if (layoutParams.x < 10) {
                layoutParams.x = 0;
            }
        }
        if (layoutParams.y + windowHeight > height) {
            layoutParams.y = height - windowHeight;
            if (layoutParams.y <= 10) {
                layoutParams.y = 0;
            }
        }
        windowManager.updateViewLayout(floatingView, layoutParams);
        if (baseWidth != 0) {
            this.scale = windowWidth * 1.0f / baseWidth;
        }
        updateScale();
    }

    public void close() {
        // Only the floating window and the configuration receiver are released here; a tips window
        // that is still shown is left in place.
        hideFloating();
    }

}
