/*
 * An overlay that adds its own inflated layout once XML inflation finishes and offers two buttons:
 * one seeks the player to position 0, the other only closes, and both then hide the overlay. show
 * makes it visible and schedules a hide after 3000 ms, first cancelling any pending one, while
 * hide hides at once and cancels the timer. refreshLayout sizes the inner panel from the screen
 * dimensions and runs again on each configuration change.
 */
package com.prisario.mediaplayer.model.video;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prisario.music.activity.video.VideoPlayActivity;

import media.player.hd.video.player.R;

import app.player.PlayerManager;

import util.DensityUtil;
import util.ScreenUtil;

public class ContinuePlayView extends FrameLayout implements View.OnClickListener {
    private VideoPlayActivity activity;
    private LinearLayout continuePlayLayout;

    public ContinuePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinuePlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // continuePlayLayout is found only here, so refreshLayout depends on inflation having
        // finished.
        View view = View.inflate(getContext(), R.layout.layout_video_overlay_continue_play, null);
        addView(view);
        view.findViewById(R.id.tv_start_over).setOnClickListener(this);
        view.findViewById(R.id.continue_close).setOnClickListener(this);
        continuePlayLayout = view.findViewById(R.id.layout_continue_play);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view return without hiding.
        if (v.getId() == R.id.tv_start_over) {
            PlayerManager.getInstance().seekTo(0, true);
        } else if (v.getId() != R.id.continue_close) {
            return;
        }
        hide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    public void setActivity(VideoPlayActivity activity) {
        this.activity = activity;
    }

    public void hide() {
        setVisibility(View.GONE);
        removeCallbacks(hideRunnable);
    }

    public void show() {
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        postDelayed(hideRunnable, 3000);
    }

    public void refreshLayout() {
        // Landscape sizing applies only when the orientation is landscape and the activity is not
        // in multi-window mode; with no activity set only the orientation counts.
        boolean landscape = (activity == null || !activity.isMultiWindowMode()) && getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayout(landscape);
    }

    /**
     * Hides by setting visibility directly, whereas hide also removes this callback.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    private void updateLayout(boolean isLandscape) {
        Context context = getContext();
        int startPadding = isLandscape ? ScreenUtil.getScreenHeight(context) : ScreenUtil.getScreenWidth(context);
        // The cast means the panel's parent must be a LinearLayout; startPadding is the screen
        // height in landscape and the screen width otherwise.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) continuePlayLayout.getLayoutParams();
        int margin = DensityUtil.dp2px(getContext(), isLandscape ? 48.0F : 16.0F);
        // In portrait both margins come off the width: a 1080 px screen with 16 dp at density 3,
        // 48 px, gives 984 px. Landscape keeps the full value and uses 48 dp margins.
        layoutParams.width = isLandscape ? startPadding : startPadding - margin * 2;
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        continuePlayLayout.setLayoutParams(layoutParams);
    }
}
