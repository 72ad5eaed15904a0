/*
 * Shows a full-screen darkened popup with a wave view and a percentage text that track progress,
 * while five images slide and fade in a loop in three staggered rows. The back button asks for
 * confirmation; confirming notifies the OnOperationListener and closes everything. dismiss stops
 * and cancels the animations, and showAtLocation restarts them if they were stopped, so one
 * instance can be shown again.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.ffmpegtrimlib.view.DynamicWave;
import com.prisario.ffmpegtrimlib.view.dialog.CustomPopWindow;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.ScreenUtil;
import util.StatusBarUtil;

public class VTAMergePopWindow {

    private final VTATrimActivity mActivity;
    private OnOperationListener mOnOperationListener;
    private final CustomPopWindow mMergePopWindow;
    private DynamicWave mDynamicWave;
    private TextView mProgressText;
    private AlertDialog mCancelDialog;

    /**
     * The layout is inflated with no parent because the popup window supplies its own container,
     * sized MATCH_PARENT by the builder.
     */
    @SuppressLint("InflateParams")
    public VTAMergePopWindow(VTATrimActivity activity) {
        mActivity = activity;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.vt_murge_video_aimation_layout, null);
        initView(view);
        ((AppCompatImageView) view.findViewById(R.id.murge_back)).setOnClickListener(v -> showBackDialog());
        mMergePopWindow = new CustomPopWindow.PopupWindowBuilder(mActivity).setView(view)
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .setFocusable(false)
                .setBgDarkAlpha(0.5f)//控制亮度
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)//自定义View尺寸
                .setShowStatusBar(false)
                .create();
    }

    /**
     * Half the screen width and height; the horizontal offsets use index 0, so side images travel
     * toward the middle.
     */
    private final int[] waveLocation = new int[2];

    /**
     * Every set is kept so dismiss can cancel them and showAtLocation can restart them.
     */
    private final List<AnimatorSet> mAnimatorSets = new ArrayList<>();
    /**
     * Checked in onAnimationEnd, which also runs when a set is cancelled; it must be true before
     * cancel() or the set would restart itself.
     */
    private boolean mAnimationStopped;

    /**
     * Moves the view by (left, top) from its laid-out spot over 800 ms while it fades to 0.98 and
     * back to 0. On end it starts itself again after the same delay, so it repeats until dismissed.
     */
    private void handleAnimate(View moveIv, int left, int top, long delayTime) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(moveIv, "translationX", 0f, left);
        translationX.setDuration(800);
        translationX.setInterpolator(new LinearInterpolator());
        ObjectAnimator translationY = ObjectAnimator.ofFloat(moveIv, "translationY", 0f, top);
        translationY.setDuration(800);
        // X moves linearly while Y accelerates, which bends each path into a curve.
        translationY.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator alphaValue = ObjectAnimator.ofFloat(moveIv, "alpha", 0f, 0.98f, 0f);
        alphaValue.setDuration(800);
        alphaValue.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationX)
                .with(translationY)
                .with(alphaValue);
        animatorSet.setStartDelay(delayTime);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimationStopped) {
                    return;
                }
                // Restarting from the end listener makes each cycle the delay plus 800 ms; with
                // delay 0 the first row restarts at once.
                animatorSet.setStartDelay(delayTime);
                animatorSet.start();
            }
        });
        mAnimatorSets.add(animatorSet);
        animatorSet.start();
    }

    private void initView(View view) {
        mDynamicWave = view.findViewById(R.id.wave_view);
        mProgressText = view.findViewById(R.id.txt_progress);
        AppCompatImageView oneLeftImage = view.findViewById(R.id.img_one_left);
        AppCompatImageView oneRightImage = view.findViewById(R.id.img_one_right);
        AppCompatImageView twoLeftImage = view.findViewById(R.id.img_two_left);
        AppCompatImageView twoRightImage = view.findViewById(R.id.img_two_right);
        AppCompatImageView threeCenterImage = view.findViewById(R.id.img_three_center);
        waveLocation[0] = ScreenUtil.getScreenWidth(mActivity) / 2;
        waveLocation[1] = ScreenUtil.getScreenHeight(mActivity) / 2;
        // E.g. a 1080 px wide screen at density 3: 540 − 234 = 306 px to the right, and 172 dp =
        // 516 px down; the right image uses −306.
        handleAnimate(oneLeftImage, waveLocation[0] - DensityUtil.dp2px(mActivity, 78f), DensityUtil.dp2px(mActivity, 172f), 0);
        handleAnimate(oneRightImage, -waveLocation[0] + DensityUtil.dp2px(mActivity, 78f), DensityUtil.dp2px(mActivity, 172f), 0);
        // Start delays of 0, 1000 and 2000 ms put the three rows out of step.
        handleAnimate(twoLeftImage, waveLocation[0] - DensityUtil.dp2px(mActivity, 94f), DensityUtil.dp2px(mActivity, 223f), 1000);
        handleAnimate(twoRightImage, -waveLocation[0] + DensityUtil.dp2px(mActivity, 94f), DensityUtil.dp2px(mActivity, 223f), 1000);
        handleAnimate(threeCenterImage, 0, DensityUtil.dp2px(mActivity, 274f), 2000);
    }

    public void dismiss() {
        // Set before cancelling so the end listener does not start the sets again.
        mAnimationStopped = true;
        for (AnimatorSet set : mAnimatorSets) {
            set.cancel();
        }
        mMergePopWindow.dismiss();
        if (mCancelDialog != null && mCancelDialog.isShowing()) {
            mCancelDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mMergePopWindow != null && mMergePopWindow.getPopupWindow().isShowing();
    }

    public void setOnCancelMergeListener(OnOperationListener onOperationListener) {
        this.mOnOperationListener = onOperationListener;
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        mProgressText.setText(progress + "%");
        mDynamicWave.updateProgress(progress);
    }

    /**
     * The bars are tinted to match the dark popup; sets are restarted only after a dismiss,
     * because on the first show they are already running from the constructor.
     */
    public void showAtLocation(View view) {
        StatusBarUtil.setStatusBar(mActivity, false, 0xFF1D1D1D);
        StatusBarUtil.setNavigationBar(mActivity, 0xFF1D1D1D, false);
        if (mAnimationStopped) {
            mAnimationStopped = false;
            for (AnimatorSet set : mAnimatorSets) {
                set.start();
            }
        }
        // The negative y offset of the navigation bar height, with BOTTOM gravity, places the
        // popup relative to that bar.
        mMergePopWindow.showAtLocation(view, Gravity.BOTTOM, 0, -ScreenUtil.getNavigationBarHeight(mActivity));
    }

    /**
     * Builds a new dialog each time; mCancelDialog holds the latest so dismiss can close it.
     */
    public void showBackDialog() {
        //监听back的对话框，两个按钮的点击事件可以在这里监听，
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.vt_dialog_save_draft_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
                com.google.android.material.R.style.Theme_AppCompat_Dialog_Alert);
        TextView ok = dialogView.findViewById(R.id.ok);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView message = dialogView.findViewById(com.google.android.material.R.id.message);
        message.setText(mActivity.getResources().getString(R.string.vt_export_stop));
        builder.setView(dialogView);
        mCancelDialog = builder.create();
        // Confirming notifies the listener and closes both dialog and popup; cancel only closes
        // the dialog and leaves the work running.
        ok.setOnClickListener(v -> {
            if (mOnOperationListener != null) {
                mOnOperationListener.onCancelOperation();
            }
            mCancelDialog.dismiss();
            dismiss();
        });
        cancel.setOnClickListener(v -> mCancelDialog.dismiss());
        mCancelDialog.show();
    }

    public interface OnOperationListener {

        void onCancelOperation();
    }
}
