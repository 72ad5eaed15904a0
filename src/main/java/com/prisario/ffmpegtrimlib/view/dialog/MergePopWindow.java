/*
 * Shows a full-screen, background-dimmed popup while a merge runs, with a percentage label, a wave
 * view fed by setProgress, and five image animations that loop. The constructor inflates the
 * layout, starts the loops in initView and builds the popup. showAtLocation restarts any stopped
 * loops and shows the popup, and dismiss stops them. The back button opens a confirm dialog whose
 * OK path notifies the listener and then closes both the dialog and the popup. The mAnimating flag
 * is shared between the loop listeners and show/dismiss, and it decides whether a finished set
 * starts again.
 */
package com.prisario.ffmpegtrimlib.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.ffmpegtrimlib.view.DynamicWave;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MergePopWindow {
    private final Context mContext;
    private final CustomPopWindow mMergePopWindow;
    private TextView mProgressText;
    /**
     * Screen centre in pixels (half the width, half the height), filled in initView and used as
     * the horizontal travel distance.
     */
    private final int[] waveLocation = new int[2];
    private DynamicWave mDynamicWave;
    private OnOperationListener mOnOperationListener;
    private AlertDialog mCancelDialog;
    /**
     * Every set created by handleAnimate, kept so dismiss can cancel them all and showAtLocation
     * can restart them.
     */
    private final List<AnimatorSet> mAnimatorSets = new ArrayList<>();
    /**
     * Starts true because initView already starts the loops from the constructor.
     */
    private boolean mAnimating = true;

    @SuppressLint("InflateParams")
    public MergePopWindow(Context context) {
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.vt_murge_video_aimation_layout, null);
        // mContext must be assigned first, since initView reads the screen size through it.
        initView(contentView);
        AppCompatImageView backView = contentView.findViewById(R.id.murge_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
        // Passes -1 for both sizes, the value of ViewGroup.LayoutParams.MATCH_PARENT.
        mMergePopWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(contentView).enableBackgroundDark(true).setFocusable(false)
                .setBgDarkAlpha(0.5f).size(-1, -1).setShowStatusBar(false).create();
    }

    /**
     * Runs a move-and-fade loop on the view. dismiss() stops it and showAtLocation() starts it
     * again.
     */
    private void handleAnimate(final View view, final int translationX, final int translationY, final long delay) {
        final ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, translationX);
        translationXAnimator.setDuration(800);
        translationXAnimator.setInterpolator(new LinearInterpolator());
        final ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, translationY);
        translationYAnimator.setDuration(800);
        translationYAnimator.setInterpolator(new AccelerateInterpolator());
        // Alpha goes 0 to 0.98 to 0 over the same 800 ms as the moves, so the view is invisible at
        // both ends and the jump back to translation 0 on restart is not seen.
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 0.98f, 0);
        alphaAnimator.setDuration(800);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationXAnimator).with(translationYAnimator).with(alphaAnimator);
        animatorSet.setStartDelay(delay);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also reports the end of the animation, so without this check the loops
                // cancelled in dismiss would start again.
                if (!mAnimating) {
                    return;
                }
                // Restart after the same delay so the animation loops
                animatorSet.setStartDelay(delay);
                animatorSet.start();
            }
        });
        mAnimatorSets.add(animatorSet);
        animatorSet.start();
    }

    private void initView(View contentView) {
        mDynamicWave = contentView.findViewById(R.id.wave_view);
        mProgressText = contentView.findViewById(R.id.txt_progress);
        AppCompatImageView oneLeft = contentView.findViewById(R.id.img_one_left);
        AppCompatImageView oneRight = contentView.findViewById(R.id.img_one_right);
        AppCompatImageView twoLeft = contentView.findViewById(R.id.img_two_left);
        AppCompatImageView twoRight = contentView.findViewById(R.id.img_two_right);
        AppCompatImageView threeCenter = contentView.findViewById(R.id.img_three_center);
        // On a 1080 px wide screen this is 540. oneLeft then moves right by 540 px minus 78 dp
        // converted to px, and oneRight moves the same distance left. The delays of 0, 1000 and
        // 2000 ms stagger the three rows.
        waveLocation[0] = ScreenUtil.getScreenWidth(mContext) / 2;
        waveLocation[1] = ScreenUtil.getScreenHeight(mContext) / 2;
        handleAnimate(oneLeft, waveLocation[0] - DensityUtil.dip2px(mContext, 78f), DensityUtil.dip2px(mContext, 172f), 0);
        handleAnimate(oneRight, -waveLocation[0] + DensityUtil.dip2px(mContext, 78f), DensityUtil.dip2px(mContext, 172f), 0);
        handleAnimate(twoLeft, waveLocation[0] - DensityUtil.dip2px(mContext, 94f), DensityUtil.dip2px(mContext, 223f), 1000);
        handleAnimate(twoRight, -waveLocation[0] + DensityUtil.dip2px(mContext, 94f), DensityUtil.dip2px(mContext, 223f), 1000);
        handleAnimate(threeCenter, 0, DensityUtil.dip2px(mContext, 274f), 2000);
    }

    public void dismiss() {
        mMergePopWindow.dismiss();
        // The flag is cleared before the sets are cancelled, so the end callbacks triggered by
        // cancel() see false and return.
        mAnimating = false;
        for (AnimatorSet set : mAnimatorSets) {
            set.cancel();
        }
        // Closes a confirm dialog left open when the popup is dismissed from outside it.
        if (mCancelDialog != null && mCancelDialog.isShowing()) {
            mCancelDialog.dismiss();
        }
    }

    public boolean isShowing() {
        // Reports whether the inner popup window is currently on screen.
        return mMergePopWindow != null && mMergePopWindow.getPopupWindow().isShowing();
    }

    public void setOnCancelMergeListener(OnOperationListener onOperationListener) {
        mOnOperationListener = onOperationListener;
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        // The value is not clamped. It goes unchanged to both the label and the wave.
        mProgressText.setText(progress + "%");
        mDynamicWave.updateProgress(progress);
    }

    public void showAtLocation(View view) {
        // Set before starting the sets so their end callbacks keep looping. Sets that are still
        // started, including those waiting out their delay, are left alone.
        mAnimating = true;
        for (AnimatorSet set : mAnimatorSets) {
            if (!set.isStarted()) {
                set.start();
            }
        }
        // With bottom gravity, the y offset is the negative status bar height.
        mMergePopWindow.showAtLocation(view, Gravity.BOTTOM, 0, -ScreenUtil.getStatusBarHeight(mContext));
    }

    public void showBackDialog() {
        // A new dialog is built on every call and replaces mCancelDialog, so dismiss only reaches
        // the most recent one.
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.vt_dialog_save_draft_layout, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, com.google.android.material.R.style.Theme_AppCompat_Dialog_Alert);
        TextView ok = dialogView.findViewById(R.id.ok);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView messageText = dialogView.findViewById(com.google.android.material.R.id.message);
        messageText.setText(mContext.getResources().getString(R.string.vt_export_stop));
        builder.setView(dialogView);
        mCancelDialog = builder.create();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. Without one, OK just closes the dialog and the popup.
                if (mOnOperationListener != null) {
                    mOnOperationListener.onCancelOperation();
                }
                mCancelDialog.dismiss();
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCancelDialog.dismiss();
            }
        });
        mCancelDialog.show();
    }

    /**
     * Callback fired when the user confirms stopping the merge from the back dialog.
     */
    public interface OnOperationListener {
        void onCancelOperation();
    }
}
