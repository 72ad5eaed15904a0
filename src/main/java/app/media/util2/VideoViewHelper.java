/*
 * Sizes, zooms, pans and mirrors the TextureView that shows video in VideoPlayActivity, and sets
 * the activity's orientation, fullscreen flags and rotate icon. Static fields carry state across
 * calls: transformMatrix holds the zoom passed to setTransform, videoScale the last applied scale,
 * lastView the view that scale belongs to, and the setTouchPoint values the zoom pivot.
 * computeVideoSize feeds applyScale, updateLayoutSize and adjustVideoPosition, and a {0,0} result
 * makes each fall back to ScreenUtils.getRealScreenSize. setTouchPoint should precede an
 * applyScale above 1 so the pivot follows the touch.
 */
package app.media.util2;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.music.activity.video.VideoPlayActivity;

import media.player.hd.video.player.R;

import app.audio.VideoController;
import app.player.PlayerManager;
import util.ScreenUtil;

public abstract class VideoViewHelper {
    /**
     * Zoom above 1 accumulates here through postScale; applyScale at or below 1 and
     * adjustVideoPosition near 1 reset it.
     */
    public static Matrix transformMatrix = new Matrix();//矩阵变换
    /**
     * At or below 1 the layout params shrink by this factor; above 1 the layout keeps the fitted
     * size and the matrix carries the zoom.
     */
    public static float videoScale = 1;//当前缩放比例
    /**
     * -1 until set; applyScale compares it with the new orientation, and adjustVideoPosition
     * passes it to computeVideoSize, where -1 reaches the default case.
     */
    public static int lastOrientation = -1;//上一次的转向
    /**
     * Written only by applyScale when scale is exactly 1.
     */
    public static float fitHeight;//屏幕适应高度
    /**
     * A different TextureView in applyScale restarts videoScale at 1.
     */
    private static TextureView lastView;//上一次的控件

    /**
     * Must be in the same coordinates as getGlobalVisibleRect, since applyScale tests them against
     * that rect.
     */
    private static float lastTouchX;
    private static float lastTouchY;

    /* 放大缩小 */
    public static void animateSize(TextureView textureView, int fromWidth, int fromHeight, int toWidth, int toHeight) {
        if (textureView == null)
            return;
        // Both listeners write into this one LayoutParams object, so each frame's setLayoutParams
        // also carries the other dimension's latest value; the two run together for 400 ms.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(fromWidth, toWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //获取当前动画的进度值
                int currentWidth = (Integer) valueAnimator.getAnimatedValue();
                layoutParams.width = currentWidth;
                textureView.setLayoutParams(layoutParams);
            }
        });
        ValueAnimator heightAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentHeight = (Integer) valueAnimator.getAnimatedValue();
                layoutParams.height = currentHeight;
                textureView.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400);
        set.playTogether(widthAnimator, heightAnimator);
        set.start();
    }

    /* 进度条图像 */
    public static Drawable createProgressDrawable(int background, int primary, int secondary, int cornerRadius) {
        // Each layer is a flat fill because both gradient ends share one color; the two bars are
        // wrapped in ClipDrawable from the left, so their level reveals them horizontally.
        GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{background, background});
        backgroundDrawable.setCornerRadius(cornerRadius);
        GradientDrawable drawableProgress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{primary, primary});
        drawableProgress.setCornerRadius(cornerRadius);
        ClipDrawable progress = new ClipDrawable(drawableProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        GradientDrawable drawableSecondaryProgress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{secondary, secondary});
        drawableSecondaryProgress.setCornerRadius(cornerRadius);
        ClipDrawable secondaryProgress = new ClipDrawable(drawableSecondaryProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // Later layers draw on top, so progress is painted over secondaryProgress.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, secondaryProgress, progress});
        // These platform ids on layers 0 to 2 let a ProgressBar find the background and both clip
        // layers.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /* 水平翻转 */
    public static Bitmap flipHorizontal(Bitmap src) {
        // Create a Matrix for flipping
        Matrix matrix = new Matrix();
        // 水平翻转
        matrix.postScale(-1, 1);
        // 重新绘制Bitmap
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /* 视频适应屏幕 */
    public static float[] computeVideoSize(VideoPlayActivity activity, int orientation) {
        // The two VideoController values serve as the video's width and height; if either is 0 the
        // method returns {0,0}, which each caller in this class replaces with the real screen
        // size.
        int videoWidth = VideoController.getInstance().getDuration2();
        int videoHeight = VideoController.getInstance().getBufferedPosition();
        if (videoHeight == 0 || videoWidth == 0)
            return new float[]{0, 0};
        // Example: 1920 by 1080 gives a ratio of about 1.778.
        float ratio = (float) videoWidth / videoHeight;
        float[] size;
        // Codes 1 to 7 each pick a ScreenUtils call: 1 passes no dimensions, 2 passes the raw
        // width and height, the rest pass the ratio, and any other code, including -1, uses
        // fitToSquare.
        switch (orientation) {
            case 1:
                size = ScreenUtils.getScreenSize(activity);
                break;
            case 2:
                size = ScreenUtils.fitToSize(activity, videoWidth, videoHeight);
                break;
            case 3:
                size = ScreenUtils.fitTo2By1(activity, ratio);
                break;
            case 4:
                size = ScreenUtils.fitTo16By9(activity, ratio);
                break;
            case 5:
                size = ScreenUtils.fitTo4By3(activity, ratio);
                break;
            case 6:
                size = ScreenUtils.getHeightForWidthRatio(activity, ratio);
                break;
            case 7:
                size = ScreenUtils.getWidthForHeightRatio(activity, ratio);
                break;
            default:
                size = ScreenUtils.fitToSquare(activity, ratio);
        }
        return size;
    }

    /* 调整视频的位置 */
    public static void adjustVideoPosition(VideoPlayActivity activity, TextureView textureView) {
        int screenWidth = ScreenUtil.getRealScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenHeight(activity, false);
        boolean hasNavBar = ScreenUtil.hasNavigationBar(activity);
        float[] size = computeVideoSize(activity, lastOrientation);
        // Sizes are truncated to int and fall back to the real screen size when computeVideoSize
        // returns 0.
        float width = (size[0] == 0 ? ScreenUtils.getRealScreenSize(activity)[0] : (int) size[0]);
        float height = (size[1] == 0 ? ScreenUtils.getRealScreenSize(activity)[1] : (int) size[1]);
        if (textureView != null) {
            // Only a zoom more than 0.1 past 1 is clamped; anything smaller, such as 1.05,
            // discards the zoom in the else branch.
            if (videoScale - 1 > 0.1) {
                float scaledWidth = width * videoScale;
                float scaledHeight = videoScale * height;
                float[] values = new float[9];
                // 映射原点,取得矩阵的平移量
                transformMatrix.mapPoints(values);
                float transX = values[Matrix.MTRANS_X];
                float transY = values[Matrix.MTRANS_Y];
                // The edges combine the matrix translation with the view's own translation and use
                // the zoomed size.
                float left = transX + textureView.getTranslationX();
                float right = left + scaledWidth;
                float top = transY + textureView.getTranslationY();
                float bottom = top + scaledHeight;
                // Without a navigation bar x is checked against screenWidth and y against
                // screenHeight; with one the roles swap. Example: transX -100 and translation 150
                // give left 50, which is above 0, so translation becomes 100 and left returns to
                // 0.
                if (!hasNavBar) {
                    // 左右拖动
                    if (left > 0)
                        textureView.setTranslationX(-transX);
                    else if (right < screenWidth)
                        textureView.setTranslationX(-transX - (scaledWidth - screenWidth));
                    // 上下拖动
                    float offset = (float) Math.abs(screenHeight - height) / 2;
                    // offset is half the gap between screenHeight and the fitted height; a top
                    // past screenHeight - offset or a bottom past -offset moves the view back by
                    // half the zoomed height.
                    if (top >= screenHeight - offset)
                        textureView.setTranslationY(textureView.getTranslationY() - scaledHeight / 2);
                    else if (bottom <= -offset)
                        textureView.setTranslationY(textureView.getTranslationY() + scaledHeight / 2);
                } else {
                    // offset is half of screenHeight minus the fitted width; a horizontal
                    // overshoot beyond half the zoomed width snaps that edge back, and y is
                    // clamped to 0 and screenWidth.
                    float offset = ((float) screenHeight - width) / 2;
                    // 左右拖动
                    if ((left + offset) < -scaledWidth / 2)// 拉左边空隙超过控件的1/2
                        textureView.setTranslationX(-transX - offset);
                    else if ((right + offset) > scaledWidth / 2 + screenHeight)// 拉右边空隙超过控件的1/2
                        textureView.setTranslationX(textureView.getTranslationX() + (screenHeight - offset - right));
                    // 上下拖动
                    if (top > 0)
                        textureView.setTranslationY(-transY);
                    else if (bottom < screenWidth)
                        textureView.setTranslationY(textureView.getTranslationY() + (screenWidth - bottom));
                }
            } else {
                // Clearing the matrix, zeroing both translations and applying the identity
                // transform returns the view to its fitted size.
                transformMatrix.reset();
                // A mirrored view stays mirrored after the reset.
                if (activity.isMirrored()) {
                    setFlipped(textureView, true);
                }
                textureView.setTranslationX(0);
                textureView.setTranslationY(0);
                textureView.setTransform(transformMatrix);
            }

            // While paused no new frame arrives, so the view must be invalidated for the new
            // transform to show.
            if (!PlayerManager.getInstance().isPlaying())
                //暂停状态下刷新TextureView
                textureView.postInvalidate();
        }
    }

    /* 反转画面 */
    public static void setFlipped(TextureView textureView, boolean isFlipped) {
        // Mirroring uses a 180 degree Y rotation rather than transformMatrix, so a matrix reset or
        // setTransform leaves it in place.
        if (textureView != null) {
            textureView.setRotationY(isFlipped ? 180 : 0);
        }
    }


    /**
     * The three flags move as one group; false clears all three and leaves other flags such as
     * layout stable untouched.
     */
    public static void setFullscreenFlags(Activity activity, boolean set) {
        SystemUiHelper.setFullscreen(activity, set);
        SystemUiHelper.setHideNavigation(activity, set);
        SystemUiHelper.setImmersiveMode(activity, set);
    }

    /**
     * Read by the next applyScale above 1, which pivots on this point only if it lies inside the
     * view's global visible rect.
     */
    public static void setTouchPoint(float x, float y) {
        lastTouchX = x;
        lastTouchY = y;
    }

    public static void updateRotateIcon(ImageView imageView) {
        // Preference 1 and 2 get fixed icons and any other value the rotate icon, the same three
        // cases as setScreenOrientation.
        int orientation = VideoPlayerPrefs.getInstance().getScreenOrientation();
        int iconRes;
        switch (orientation) {
            case 1:
                iconRes = R.drawable.video_ic_player_screen_portrait;//竖屏
                break;
            case 2:
                iconRes = R.drawable.video_ic_player_screen_landscape;//横屏
                break;
            default:
                iconRes = R.drawable.video_ic_player_screen_rotate;
                break;
        }
        imageView.setImageResource(iconRes);
    }

    public static void setScreenOrientation(VideoPlayActivity activity) {
        // Preference 1 locks to sensor portrait, 2 to sensor landscape, and any other value lets
        // the sensor choose.
        int orientation = VideoPlayerPrefs.getInstance().getScreenOrientation();
        int sensor;
        switch (orientation) {
            case 1:
                sensor = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;//竖屏
                break;
            case 2:
                sensor = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;//横屏
                break;
            default:
                sensor = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        activity.setRequestedOrientation(sensor);
    }

    public static void translateView(VideoPlayActivity activity, TextureView textureView, int dx, int dy) {
        if (textureView != null) {
            // Deltas add to the current translation; adjustVideoPosition can later pull an
            // overshoot back.
            textureView.setTranslationX(textureView.getTranslationX() + dx);
            textureView.setTranslationY(textureView.getTranslationY() + dy);
        }
    }

    /**
     * Scale at or below 1 resizes the layout params to the fitted size times scale and clears the
     * matrix; scale above 1 keeps the fitted layout and zooms the texture around a pivot. Both
     * paths end by recording lastView and videoScale.
     */
    public static void applyScale(VideoPlayActivity activity, TextureView textureView, View hdButton, int orientation, float scale, boolean resetView, boolean animate) {
        if (textureView != null) {
            // Resetting to 1 for a new view keeps the zoom increment below from dividing by a
            // scale that belonged to another view.
            if (lastView != textureView)//若不一样,则还原缩放
                videoScale = 1;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            float[] size = computeVideoSize(activity, orientation);
            // Example: fitted 1080 by 608 at scale 0.5 gives layout 540 by 304 with both
            // translations cleared.
            if (scale <= 1) {
                transformMatrix.reset();
                videoScale = scale;
                int fromWidth = layoutParams.width;
                int fromHeight = layoutParams.height;
                layoutParams.width = (size[0] == 0 ? ScreenUtils.getRealScreenSize(activity)[0] : (int) (size[0] * scale));
                layoutParams.height = (size[1] == 0 ? ScreenUtils.getRealScreenSize(activity)[1] : (int) (size[1] * scale));
                if (scale == 1)
                    fitHeight = layoutParams.height;//记录屏幕高度对应的尺寸
                //视频旋转需要重置矩阵
                if (lastOrientation != orientation)
                    textureView.setTransform(transformMatrix);
                //重置位移
                textureView.setTranslationX(0);
                textureView.setTranslationY(0);
                if (animate) {
                    animateSize(textureView, fromWidth, fromHeight, layoutParams.width, layoutParams.height);//动画效果
                } else {
                    textureView.setLayoutParams(layoutParams);
                }
                // resetView goes straight to setFlipped, so true mirrors the view and false
                // removes mirroring.
                setFlipped(textureView, resetView);
            } else {
                // The layout stays at the unscaled fitted size because the zoom is carried
                // entirely by the matrix.
                layoutParams.width = (size[0] == 0 ? ScreenUtils.getRealScreenSize(activity)[0] : (int) size[0]);
                layoutParams.height = (size[1] == 0 ? ScreenUtils.getRealScreenSize(activity)[1] : (int) size[1]);

                float pivotX, pivotY;
                float touchY = lastTouchY;
                float touchX = lastTouchX;
                Rect location = new Rect();
                textureView.getGlobalVisibleRect(location);
                int width = ScreenUtil.getScreenWidth(activity);
                int height = ScreenUtil.getRealScreenHeight(activity);
                // The pivot is in view-local coordinates: the touch point when inside the visible
                // rect, otherwise the screen centre, each offset by the rect's top-left corner.
                if (location.contains((int) touchX, (int) touchY)) {
                    pivotX = touchX - location.left;
                    pivotY = touchY - location.top;
                } else {
                    pivotX = width / 2 - location.left;
                    pivotY = height / 2 - location.top;
                }
                // Only the increment is posted because the matrix already holds earlier zoom: 1.5
                // to 2 posts about 1.333, while from 1 or below the divisor is clamped to 1, so 2
                // posts 2.
                transformMatrix.postScale(scale / Math.max(videoScale, 1), scale / Math.max(videoScale, 1), pivotX, pivotY);
                textureView.setTransform(transformMatrix);

                if (!PlayerManager.getInstance().isPlaying())
                    //暂停状态下刷新TextureView
                    textureView.postInvalidate();
            }
            // Recording both here makes the next call's view check and zoom increment relative to
            // this call.
            lastView = textureView;
            videoScale = scale;
        }
    }

    public static void setGravityTop(View view, boolean gravityTop) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // The cast requires FrameLayout params; the view is pinned to the top or bottom edge.
        layoutParams.gravity = gravityTop ? Gravity.TOP : Gravity.BOTTOM;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Re-sizes for a new orientation without touching the matrix: at or below 1x the fitted size
     * is multiplied by videoScale, above 1x it is kept because the zoom lives in transformMatrix.
     * Nothing happens when not visible or the view is null.
     */
    public static void updateLayoutSize(VideoPlayActivity activity, TextureView textureView, int orientation, boolean visible) {
        if (visible && textureView != null) {
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            float[] size = computeVideoSize(activity, orientation);
            if (videoScale <= 1) {
                layoutParams.width = (size[0] == 0 ? ScreenUtils.getRealScreenSize(activity)[0] : (int) (size[0] * videoScale));
                layoutParams.height = (size[1] == 0 ? ScreenUtils.getRealScreenSize(activity)[1] : (int) (size[1] * videoScale));
            } else {
                layoutParams.width = (size[0] == 0 ? ScreenUtils.getRealScreenSize(activity)[0] : (int) size[0]);
                layoutParams.height = (size[1] == 0 ? ScreenUtils.getRealScreenSize(activity)[1] : (int) size[1]);
            }
            textureView.setLayoutParams(layoutParams);
        }
    }
}
