/*
 * First page of a two-page video help overlay. Whenever the fragment is created or the
 * configuration changes, it re-lays out the hints from the current configuration. The seek icons
 * and speed text are hidden in portrait or multi-window mode, and margins are picked by
 * orientation. Tapping next or the page itself swaps in the second page through the hosting
 * VideoPlayActivity.
 */
package app.player.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import media.player.hd.video.player.R;

import util.DensityUtil;

public class VideoHelpFragmentOne extends BaseFragment implements View.OnClickListener {
    private FrameLayout volumeHelpLayout;
    private LinearLayout progressLayout;
    private ImageView rewindIcon;
    private ImageView forwardIcon;
    private TextView speedText;

    public static VideoHelpFragmentOne newInstance() {
        return new VideoHelpFragmentOne();
    }

    /**
     * Runs once from initView. The views must be bound before updateLayoutForOrientation runs,
     * since that method reads all of them.
     */
    private void bindViews(View root) {
        root.findViewById(R.id.next).setOnClickListener(this);
        root.findViewById(R.id.fragment_video_player_guide1).setOnClickListener(this);
        progressLayout = (LinearLayout) root.findViewById(R.id.help_progress_layout);
        volumeHelpLayout = (FrameLayout) root.findViewById(R.id.help_volume_layout_parent);
        rewindIcon = (ImageView) root.findViewById(R.id.player_help_rewind);
        forwardIcon = (ImageView) root.findViewById(R.id.player_help_forward);
        speedText = (TextView) root.findViewById(R.id.video_overlay_speed);
        Configuration config = getResources().getConfiguration();
        updateLayoutForOrientation(config);
    }

    // Seek hints are only shown in landscape outside multi-window mode
    private void updateLayoutForOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT || ((BaseActivity) activity).isMultiWindowMode()) {
            rewindIcon.setVisibility(View.GONE);
            forwardIcon.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
        } else {
            rewindIcon.setVisibility(View.VISIBLE);
            forwardIcon.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.VISIBLE);
        }
        // The casts assume both views sit in FrameLayout parents. Margins are given in dp and
        // converted to pixels.
        FrameLayout.LayoutParams playLayoutParams = (FrameLayout.LayoutParams) progressLayout.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) volumeHelpLayout.getLayoutParams();
        // In portrait the progress hint moves 100dp down, and the volume hint gets 60dp sides and
        // a 100dp bottom. In landscape the progress margins are cleared and the volume hint gets
        // 120dp sides and no bottom margin.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playLayoutParams.setMargins(0, DensityUtil.dip2px(activity, 100.0F), 0, 0);
            layoutParams.setMargins(DensityUtil.dip2px(activity, 60.0F), 0, DensityUtil.dip2px(activity, 60.0F), DensityUtil.dip2px(activity, 100.0F));
        } else {
            playLayoutParams.setMargins(0, 0, 0, 0);
            layoutParams.setMargins(DensityUtil.dip2px(activity, 120.0F), 0, DensityUtil.dip2px(activity, 120.0F), DensityUtil.dip2px(activity, 0.0F));
        }
        // Setting the params again makes the changed margins take effect.
        progressLayout.setLayoutParams(playLayoutParams);
        volumeHelpLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_video_player_help1;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        bindViews(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button and the page itself both advance, and the host must be a VideoPlayActivity or
        // the cast fails.
        if (id == R.id.fragment_video_player_guide1 || id == R.id.next) {
            ((VideoPlayActivity) activity).startController(VideoHelpFragmentTwo.newInstance());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the configuration from resources rather than newConfig, the same source bindViews
        // uses.
        Configuration config = getResources().getConfiguration();
        updateLayoutForOrientation(config);
    }

}
