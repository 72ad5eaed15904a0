/*
 * Full-screen progress overlay placed in a layout: once inflated it adds its own child layout,
 * shows a percentage and a wave driven by setProgress, and runs looping slide, fall and fade
 * animations on five images. prepareAnim builds the animations into mAnimMap and mDelayMap,
 * startAnim starts them and cancelAnim cancels them. setVisibility(VISIBLE) runs prepare and then
 * start, any other visibility cancels, and attaching to or detaching from a window starts or
 * cancels whatever sets are stored. The back button opens a confirmation dialog whose positive
 * choice notifies OnOperationListener and hides the view.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.ffmpegtrimlib.view.DynamicWave;

import java.util.HashMap;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import dialog.AlertDialogHelper;
import dialog.AlertDialogHelper.AlertDialogBuilder;

import app.media.util2.DialogFactory;

public class ConvertToMp3ProgressView extends FrameLayout {

    private DynamicWave mDynamicWave;
    private TextView mProgressText;
    /**
     * Half the screen width and height in pixels, filled by initView; only the width half feeds
     * the horizontal offsets in prepareAnim.
     */
    private final int[] waveLocation = new int[2];
    /**
     * One AnimatorSet per image view; handleAnimate stores only the first set built for a view, so
     * repeated prepareAnim calls keep reusing the original sets.
     */
    private HashMap<View, AnimatorSet> mAnimMap = new HashMap<>();
    /**
     * Start delay in ms recorded with each view's set, reapplied by startAnim every time the sets
     * are started.
     */
    private HashMap<View, Long> mDelayMap = new HashMap<>();

    private AppCompatImageView one_left;
    private AppCompatImageView one_right;
    private AppCompatImageView two_left;
    private AppCompatImageView two_right;
    private AppCompatImageView three_center;
    private AlertDialog mCancelDialog;

    private OnOperationListener mOnOperationListener;

    public ConvertToMp3ProgressView(Context context) {
        this(context, null);
    }

    public ConvertToMp3ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvertToMp3ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Cancels every stored set but leaves both maps intact, so a later startAnim restarts the same
     * sets.
     */
    private void cancelAnim() {
        for (View view : mAnimMap.keySet()) {
            AnimatorSet animatorSet = mAnimMap.get(view);
            animatorSet.cancel();
        }
    }

    /**
     * Builds three 800 ms animators on the view: a linear slide, an accelerating fall and alpha
     * going 0 to 0.98 and back to 0. Each repeats forever with the same start delay, and all three
     * play together. Example: startDelay 1000 means the view begins moving one second after the
     * set runs. If the view already has a set in mAnimMap, the new set is built and then
     * discarded.
     */
    private void handleAnimate(View view, int translationX, int translationY, long startDelay) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", 0f, translationX).setDuration(800);
        slide.setStartDelay(startDelay);
        slide.setRepeatCount(ValueAnimator.INFINITE);
        slide.setInterpolator(new LinearInterpolator());
        ObjectAnimator fall = ObjectAnimator.ofFloat(view, "translationY", 0f, translationY).setDuration(800);
        fall.setStartDelay(startDelay);
        fall.setRepeatCount(ValueAnimator.INFINITE);
        fall.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.98f, 0f).setDuration(800);
        fade.setRepeatCount(ValueAnimator.INFINITE);
        fade.setStartDelay(startDelay);
        fade.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.play(slide).with(fall).with(fade);

        if (!mAnimMap.containsKey(view)) {
            mAnimMap.put(view, set);
            mDelayMap.put(view, startDelay);
        }
    }

    private void initView(View view) {
        mDynamicWave = view.findViewById(R.id.wave_view);
        mProgressText = view.findViewById(R.id.txt_progress);
        one_left = view.findViewById(R.id.img_one_left);
        one_right = view.findViewById(R.id.img_one_right);
        two_left = view.findViewById(R.id.img_two_left);
        two_right = view.findViewById(R.id.img_two_right);
        three_center = view.findViewById(R.id.img_three_center);
        // Example: on a 1080 by 2340 pixel screen this stores 540 and 1170.
        waveLocation[0] = ScreenUtil.getScreenWidth(getContext()) / 2;
        waveLocation[1] = ScreenUtil.getScreenHeight(getContext()) / 2;
        TextView tipText = view.findViewById(R.id.txt_progress_tip);
        tipText.setTextColor(Color.WHITE);
        ViewGroup rootGroup = view.findViewById(R.id.rl_root);
        // The second-to-last child of rl_root is turned white when it is a TextView; with fewer
        // than two children getChildAt returns null and the instanceof check skips it.
        View percentChild = rootGroup.getChildAt(rootGroup.getChildCount() - 2);
        if (percentChild instanceof TextView) {
            TextView percentTxtView = (TextView) percentChild;
            percentTxtView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Each horizontal target is half the screen width minus a fixed dp2px amount, with opposite
     * signs for the left and right images, and the signs flip again in RTL layouts. Example: with
     * waveLocation[0] = 540 and dp2px(78f) returning 234, one_left slides +306 px in LTR and -306
     * px in RTL. The second pair waits 1000 ms and the centre image 2000 ms.
     */
    private void prepareAnim() {
        if (ViewUtil.isRtl(this)) {
            handleAnimate(one_left, -waveLocation[0] + DensityUtil.dp2px(getContext(), 78f), DensityUtil.dp2px(getContext(), 172f), 0);
            handleAnimate(one_right, waveLocation[0] - DensityUtil.dp2px(getContext(), 78f), DensityUtil.dp2px(getContext(), 172f), 0);
            handleAnimate(two_left, -waveLocation[0] + DensityUtil.dp2px(getContext(), 94f), DensityUtil.dp2px(getContext(), 223f), 1000);
            handleAnimate(two_right, waveLocation[0] - DensityUtil.dp2px(getContext(), 94f), DensityUtil.dp2px(getContext(), 223f), 1000);
        } else {
            handleAnimate(one_left, waveLocation[0] - DensityUtil.dp2px(getContext(), 78f), DensityUtil.dp2px(getContext(), 172f), 0);
            handleAnimate(one_right, -waveLocation[0] + DensityUtil.dp2px(getContext(), 78f), DensityUtil.dp2px(getContext(), 172f), 0);
            handleAnimate(two_left, waveLocation[0] - DensityUtil.dp2px(getContext(), 94f), DensityUtil.dp2px(getContext(), 223f), 1000);
            handleAnimate(two_right, -waveLocation[0] + DensityUtil.dp2px(getContext(), 94f), DensityUtil.dp2px(getContext(), 223f), 1000);
        }

        handleAnimate(three_center, 0, DensityUtil.dp2px(getContext(), 274f), 2000);
    }

    /**
     * Starts every stored set after resetting its start delay from mDelayMap; does nothing while
     * prepareAnim has not yet filled the map.
     */
    private void startAnim() {
        for (View view : mAnimMap.keySet()) {
            AnimatorSet animatorSet = mAnimMap.get(view);
            animatorSet.setStartDelay(mDelayMap.get(view));
            animatorSet.start();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The animation layout is inflated without a parent and then added to this frame, so the
        // view fields are bound only from here on; setProgress checks them for null because it may
        // be called earlier.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vt_murge_video_aimation_layout, null);
        initView(view);
        view.findViewById(R.id.murge_back).setOnClickListener(v -> showBackDialog());
        addView(view);
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the stored animations when the view enters a window while visible; they are
        // cancelled on detach so they stop running once the view is off-window.
        if (getVisibility() == VISIBLE) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnim();
        super.onDetachedFromWindow();
    }

    public void setOnCancelMergeListener(OnOperationListener onCancelMergeListener) {
        this.mOnOperationListener = onCancelMergeListener;
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        if (null != mProgressText) {
            // Example: progress 42 shows "42%" and passes 42 on to the wave.
            mProgressText.setText(progress + "%");
        }
        if (null != mDynamicWave) {
            mDynamicWave.updateProgress(progress);
        }
    }



    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            prepareAnim();
            startAnim();
        } else {
            cancelAnim();
        }
    }

    /**
     * The dialog is shown only when the context is an Activity; otherwise the call does nothing.
     */
    public void showBackDialog() {
        AlertDialogBuilder build = DialogFactory.createBuilder(getContext());
        build.title = getResources().getString(R.string.exit);
        build.message = getResources().getString(R.string.vt_export_stop);
        build.positiveText = getResources().getString(R.string.vt_yes_shi);
        build.negativeText = getResources().getString(R.string.vt_no_fou);
        build.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is told first, then the dialog closes and setVisibility(GONE)
                // cancels the animations.
                if (mOnOperationListener != null) {
                    mOnOperationListener.onCancelOperation();
                }
                dialog.dismiss();
                setVisibility(GONE);
            }
        };

        build.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        if (getContext() instanceof Activity) {
            AlertDialogHelper.showDialog((Activity) getContext(), build);
        }
    }

    public interface OnOperationListener {
        void onCancelOperation();
    }

}
