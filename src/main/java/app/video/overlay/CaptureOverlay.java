/*
 * Handles a captured video frame. It shows a preview that shrinks and fades away and saves the
 * frame as a PNG at the same time. onCaptured attaches the overlay, keeps the bitmap for the
 * preview and starts both the save and the animation. The save runs on the background executor,
 * writes to DCIM/Screenshots with a timestamped name, triggers a media scan and posts a toast with
 * the path. When the animation ends, the preview is removed and the overlay is hidden one second
 * later, which also drops the bitmap.
 */
package app.video.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.music.activity.video.VideoPlayActivity;

import java.io.FileOutputStream;
import java.util.Locale;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.DateUtil;
import util.DebugConfig;
import util.DensityUtil;
import util.FileUtil;
import util.IoUtils;
import util.ScreenUtil;
import util.ToastUtil;

import app.media.util2.MediaHelper;
import app.media.util2.VideoViewHelper;

import executor.BackgroundExecutor;
import task.DelayedTasks;

public class CaptureOverlay extends BaseOverlay {
    private FrameLayout captureLayout;
    private Bitmap screenshot;

    public CaptureOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * The preview is sized to the area the video occupies under the current video mode, then it
     * shrinks, fades and drops downward over 700 ms.
     */
    private void animateAndRemove() {
        ImageView previewImageView = new ImageView(activity);
        float[] actualWandH = VideoViewHelper.computeVideoSize(activity, activity.getVideoMode());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) actualWandH[0], (int) actualWandH[1]);
        layoutParams.gravity = Gravity.CENTER;
        previewImageView.setLayoutParams(layoutParams);
        previewImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        previewImageView.setImageBitmap(screenshot);
        captureLayout.addView(previewImageView);
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(previewImageView, "alpha", 1.0f, 0.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(previewImageView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(previewImageView, "scaleY", 1.0f, 0.0f);
        // The preview ends half the screen height below centre, minus 120 dp; for example, a 2000
        // px screen gives 1000 px minus 120 dp.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(previewImageView, "translationY", 0.0f, (ScreenUtil.getScreenHeight(activity)) / 2 - DensityUtil.dp2px(activity, 120));

        animSet.setDuration(700);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.playTogether(alpha, scaleX, scaleY, translateY);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the preview is removed, the overlay stays attached for one more second
                // before hide() runs.
                captureLayout.removeView(previewImageView);
                scheduleDetach();
                super.onAnimationEnd(animation);
            }
        });
        animSet.start();
    }


    private void scheduleDetach() {
        DelayedTasks.postDelayed("detachFromWindow", new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 1000);
    }

    /**
     * Runs on the background executor. The file name includes milliseconds, so two captures
     * within the same second map to different paths. The toast with that path is posted 300 ms
     * after the file is written.
     */
    private void saveScreenshot(final Bitmap screenshot) {
        final String showToast = activity.getString(R.string.video_save_to);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream out = null;
                try {
                    long now = System.currentTimeMillis();
                    String fileName = DateUtil.format(now, "yyyy-MM-dd_HH-mm-ss")
                            + String.format(Locale.US, "-%03d", now % 1000) + ".png";
                    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/DCIM/Screenshots/" + fileName;

                    FileUtil.createFile(savePath, true);
                    out = new FileOutputStream(savePath);
                    // A false compress result is turned into an exception so that it reaches the
                    // failure path and its toast.
                    if (!screenshot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw new Exception("compress returned false");
                    }
                    out.flush();
                    MediaHelper.scanMediaFile(AppHolder.getInstance().getContext(), savePath);

                    DelayedTasks.postDelayed("toast", new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText(activity, showToast + savePath);
                        }
                    }, 300);
                } catch (Exception e) {
                    DebugConfig.logError("CaptureOverlay", e);
                    // This failure toast is raised directly from the background thread, unlike the
                    // success toast, which goes through DelayedTasks.
                    ToastUtil.show(activity, R.string.screenshot_failed);
                } finally {
                    // The stream is closed on every path, whether the save succeeded or failed.
                    IoUtils.closeQuietly(out);
                }
            }
        });
    }

    public void onCaptured(Bitmap screenshot) {
        // A null bitmap only shows an error toast; nothing is attached, saved or animated.
        if (screenshot == null) {
            ToastUtil.show(activity, R.string.video_cut_error);
        } else {
            // show() must come before animateAndRemove so that captureLayout exists, and the
            // bitmap is stored before the animation reads it.
            show();
            this.screenshot = screenshot;
            saveScreenshot(screenshot);
            animateAndRemove();
        }
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View overlay = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_capture, null);
        captureLayout = overlay.findViewById(R.id.fl_capture);
        return overlay;
    }


    @Override
    public void hide() {
        super.hide();
        // The bitmap reference is released once the overlay is detached.
        screenshot = null;
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    protected boolean shouldInterceptTouch() {
        // Keeps the inherited false, so touches pass through to the player underneath.
        return super.shouldInterceptTouch();
    }
}
