/*
 * Popup-window form of the conversion progress overlay. The constructor inflates the animation
 * layout, starts five falling-image animations at once and wraps the view in a full-size
 * CustomPopWindow. Each AnimatorSet restarts itself from its end listener until mAnimationsStopped
 * is set. dismiss sets that flag, cancels the sets and closes the popup and any cancel dialog;
 * showAtLocation clears the flag and restarts the sets before showing. setProgress updates the
 * percentage text and wave, and the back button's confirmation dialog notifies OnOperationListener
 * before dismissing.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class ConvertToMp3Window {

    private final CustomPopWindow mMergePopWindow;
    private final Context mContext;
    private DynamicWave mDynamicWave;
    private TextView mProgressText;
    private final int[] waveLocation = new int[2];
    private AlertDialog mCancelDialog;
    /**
     * Every set built by handleAnimate, kept so dismiss can cancel them and showAtLocation can
     * restart them.
     */
    private final List<AnimatorSet> mAnimatorSets = new ArrayList<>();
    /**
     * True from dismiss until the next showAtLocation; read by each set's end listener to decide
     * whether to loop.
     */
    private boolean mAnimationsStopped;

    private OnOperationListener mOnOperationListener;

    @SuppressLint("InflateParams")
    public ConvertToMp3Window(Context context) {
        // mContext must be assigned before initView, which reads it for the screen size and dp2px
        // conversions.
        mContext = context;
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.vt_murge_video_aimation_layout, null);
        initView(view);
        AppCompatImageView closeImg = view.findViewById(R.id.murge_back);
        closeImg.setOnClickListener(v -> showBackDialog());
        // size(-1, -1) passes ViewGroup.LayoutParams.MATCH_PARENT for both dimensions, and the
        // window takes no focus.
        mMergePopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(view)
                .enableBackgroundDark(true)
                .setFocusable(false)
                .setBgDarkAlpha(0.5f)
                .size(-1, -1)
                .setShowStatusBar(false)
                .create();
    }


    /**
     * These animators play once per run; looping comes from the end listener, which reapplies
     * startDelay so each cycle waits again. Example: three_center with 2000 ms waits 2 s, runs for
     * 800 ms, then waits 2 s before its next run.
     */
    private void handleAnimate(View view, int translationX, int translationY, long startDelay) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", 0f, translationX).setDuration(800);
        slide.setInterpolator(new LinearInterpolator());
        ObjectAnimator fall = ObjectAnimator.ofFloat(view, "translationY", 0f, translationY).setDuration(800);
        fall.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.98f, 0f).setDuration(800);
        fade.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.play(slide).with(fall).with(fade);
        set.setStartDelay(startDelay);
        // Restart the set after each run so the animation loops with its delay.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimationsStopped) {
                    return;
                }
                set.setStartDelay(startDelay);
                set.start();
            }
        });
        mAnimatorSets.add(set);
        // The set starts right away, from the constructor, before the popup is ever shown.
        set.start();
    }

    private void initView(View view) {
        mDynamicWave = view.findViewById(R.id.wave_view);
        mProgressText = view.findViewById(R.id.txt_progress);
        AppCompatImageView one_left = view.findViewById(R.id.img_one_left);
        AppCompatImageView one_right = view.findViewById(R.id.img_one_right);
        AppCompatImageView two_left = view.findViewById(R.id.img_two_left);
        AppCompatImageView two_right = view.findViewById(R.id.img_two_right);
        AppCompatImageView three_center = view.findViewById(R.id.img_three_center);
        waveLocation[0] = ScreenUtil.getScreenWidth(mContext) / 2;
        waveLocation[1] = ScreenUtil.getScreenHeight(mContext) / 2;
        handleAnimate(one_left, waveLocation[0] - DensityUtil.dp2px(mContext, 78f), DensityUtil.dp2px(mContext, 172f), 0);
        handleAnimate(one_right, -waveLocation[0] + DensityUtil.dp2px(mContext, 78f), DensityUtil.dp2px(mContext, 172f), 0);
        handleAnimate(two_left, waveLocation[0] - DensityUtil.dp2px(mContext, 94f), DensityUtil.dp2px(mContext, 223f), 1000);
        handleAnimate(two_right, -waveLocation[0] + DensityUtil.dp2px(mContext, 94f), DensityUtil.dp2px(mContext, 223f), 1000);
        handleAnimate(three_center, 0, DensityUtil.dp2px(mContext, 274f), 2000);
        TextView tipText = view.findViewById(R.id.txt_progress_tip);
        tipText.setTextColor(Color.WHITE);
        ViewGroup rootGroup = view.findViewById(R.id.rl_root);
        // The second-to-last child of rl_root is turned white when it is a TextView; with fewer
        // than two children getChildAt returns null and the check skips it.
        View percentChild = rootGroup.getChildAt(rootGroup.getChildCount() - 2);
        if (percentChild instanceof TextView) {
            TextView percentTxtView = (TextView) percentChild;
            percentTxtView.setTextColor(Color.WHITE);
        }
    }

    public void dismiss() {
        // The flag is raised before cancelling because cancel() also ends each set, and the end
        // listener would otherwise start it again.
        mAnimationsStopped = true;
        for (AnimatorSet set : mAnimatorSets) {
            set.cancel();
        }
        mMergePopWindow.dismiss();
        // mCancelDialog exists only after showBackDialog has run, hence the null check.
        if (null != mCancelDialog && mCancelDialog.isShowing()) {
            mCancelDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return null != mMergePopWindow && mMergePopWindow.getPopupWindow().isShowing();
    }

    public void setOnCancelMergeListener(OnOperationListener onCancelMergeListener) {
        this.mOnOperationListener = onCancelMergeListener;
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        // Both views are bound in the constructor, so no null check is needed here; example: 75
        // shows "75%".
        mProgressText.setText(progress + "%");
        mDynamicWave.updateProgress(progress);
    }

    public void showAtLocation(View parent) {
        // After a dismiss the flag is cleared before the sets start again, so their end listeners
        // resume looping.
        if (mAnimationsStopped) {
            mAnimationsStopped = false;
            for (AnimatorSet set : mAnimatorSets) {
                set.start();
            }
        }
        // Anchored with bottom gravity and a y offset of minus the navigation bar height.
        mMergePopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, -ScreenUtil.getNavigationBarHeight(mContext));
    }

    public void showBackDialog() {
        // Each call inflates a fresh dialog layout and replaces mCancelDialog, so dismiss closes
        // only the most recent one.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.vt_dialog_save_draft_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                com.google.android.material.R.style.Theme_AppCompat_Dialog_Alert);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView message = (TextView) view.findViewById(com.google.android.material.R.id.message);
        message.setText(mContext.getResources().getString(R.string.vt_export_stop));
        builder.setView(view);
        mCancelDialog = builder.create();
        // Confirming notifies the listener, closes the dialog and then dismisses the whole window,
        // which stops the animations.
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
