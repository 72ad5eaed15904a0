/*
 * Shows an overlay that loops a two-frame animation (frame two for 800 ms, then frame one for 400
 * ms) and closes on any tap, after clearing the lyrics-guide flag in MusicPreferences. Its content
 * frame copies the size of the activity's view_pager view. It sits below the status bar, plus
 * another 64 dp unless the screen is in landscape. The size is set after the first layout and
 * again after each configuration change. The animation runs only between onResume and onPause.
 */
package app.localmusic;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseFragment;

import media.player.hd.video.player.R;

import app.media.util2.MusicPreferences;
import util.DensityUtil;
import util.DebugConfig;
import util.ScreenUtil;

public class LrcGuideFragment extends BaseFragment {
    private AnimationDrawable frameAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lrc_guide;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        ImageView lrcImage = (ImageView) view.findViewById(R.id.lrc_gide_image);

        // Posted so that view_pager has been measured first; before layout its width and height
        // would be 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                updateTopMargin(ScreenUtil.isLandscape(activity));
            }
        });
        Drawable drawable1 = activity.getResources().getDrawable(R.drawable.lrc_gide_1);
        Drawable drawable2 = activity.getResources().getDrawable(R.drawable.lrc_gide_2);
        frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(drawable2, 800);
        frameAnimation.addFrame(drawable1, 400);
        // Not one-shot, so the two frames keep repeating until onPause stops them.
        frameAnimation.setOneShot(false);
        lrcImage.setImageDrawable(frameAnimation);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is cleared before leaving, so this guide is not shown again.
                MusicPreferences.getInstance().setLrcGide(false);
                onBackPressed();
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rootView != null) {
            // Posted so the size is read after the layout for the new orientation has finished.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    updateTopMargin(ScreenUtil.isLandscape(newConfig));
                }
            });
        }
    }

    private void updateTopMargin(boolean fullScreen) {
        try {
            View viewPager = activity.findViewById(R.id.view_pager);
            int topMargin = ScreenUtil.getStatusBarHeight(activity);
            // Example: with a 24 px status bar and a density of 2, portrait gives 24 + 128 = 152
            // px, while landscape gives just 24 px.
            topMargin = fullScreen ? topMargin : topMargin + DensityUtil.dp2px(activity, 50 + 14);
            FrameLayout content = (FrameLayout) rootView.findViewById(R.id.fragment_lrc_gide_content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewPager.getWidth(), viewPager.getHeight());
            params.topMargin = topMargin;
            content.setLayoutParams(params);
        } catch (Exception e) {
            // If view_pager or the content frame is missing, the exception is logged and the
            // layout stays unchanged.
            DebugConfig.logException(getClass().getSimpleName(), e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (frameAnimation != null)
            frameAnimation.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (frameAnimation != null)
            frameAnimation.start();
    }
}
