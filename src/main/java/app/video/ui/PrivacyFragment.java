/*
 * Builds the private-video screen as a one-page ViewPager that holds a single VideoListFragment
 * under the "all video" title, with back and more buttons and a floating button passed down to
 * that list. A tip that prompts the user to set a security question is shown on each resume only
 * while no question is stored and the dismiss count, read from preferences once per view creation,
 * is at most 3. Closing the tip raises and saves that count. When ScreenStateWatcher.needsRefresh
 * is set, onResume refreshes the app, resets the activity helper, dismisses the dialog tagged with
 * the activity class name and marks privacy as agreed on the host, which must be a
 * VideoPrivacyActivity.
 */
package app.video.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.ActivityHelper;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.SecuritySettingActivity;
import com.prisario.music.activity.video.VideoPrivacyActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.media.util2.VideoCacheConfig;
import app.media.util2.VideoPlayerPrefs;
import app.playback.ScreenStateWatcher;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.ui.adapter.TabPagerAdapter;
import util.StatusBarUtil;
import refresh.AppRefresher;
import video.dialog2.VideoItemMenu;

public class PrivacyFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Static, so the selected tab carries over to later instances in the same process; written in
     * onTabSelected and restored in onViewCreated.
     */
    private static int lastTabIndex;
    /**
     * The only page; it also receives the floating button and supplies the private count for the
     * more menu.
     */
    private VideoListFragment videoFragment;
    /**
     * Holds the child list's getPrivateCount result, refreshed on each tap of the more button and
     * passed as VideoItemMenu's third argument.
     */
    private int sortType;
    private RelativeLayout questionTip;
    private CustomFloatingActionButton fab;
    /**
     * How often the tip was closed; onResume hides the tip once this exceeds 3.
     */
    private int dismissCount;


    public static PrivacyFragment newInstance() {
        PrivacyFragment fragment = new PrivacyFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_safe;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        ((TextView) view.findViewById(R.id.main_title_text)).setText(R.string.video_left_menu_privacy);
        view.findViewById(R.id.main_title_image_more).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.safe_viewPager);
        // One fragment with one title, so the pager has exactly one page.
        List fragmentList = new ArrayList(1);
        videoFragment = VideoListFragment.newInstance(new MediaSet(-14), false);
        fragmentList.add(videoFragment);
        ArrayList titleList = new ArrayList(1);
        titleList.add(activity.getString(R.string.all_video));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(lastTabIndex);
        dismissCount = VideoPlayerPrefs.getInstance().getCountQuestionTip();

        questionTip = (RelativeLayout) view.findViewById(R.id.rl_set_question);
        questionTip.setOnClickListener(this);
        AppCompatImageView cancelTip = (AppCompatImageView) view.findViewById(R.id.cancel_tip);
        cancelTip.setOnClickListener(this);

        fab = (CustomFloatingActionButton) view.findViewById(R.id.main_float_button);
        // Deferred with post so the button is attached after onViewCreated has finished, with no
        // location view.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                attachFloatingButton(fab, null);
            }
        });

    }

    @Override
    public void attachFloatingButton(CustomFloatingActionButton button, RecyclerLocationView position) {
        super.attachFloatingButton(button, position);
        // Forwards to the child list as well, so the button follows the list that is actually
        // shown.
        if (videoFragment != null) {
            videoFragment.attachFloatingButton(button, position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.finish();

                break;
            case R.id.main_title_image_more:
                sortType = videoFragment.getPrivateCount();
                new VideoItemMenu((BaseActivity) activity, 0, sortType).showAt(v);
                break;

            case R.id.rl_set_question:
                // Request code 2020 comes back through onActivityResult, which only calls super
                // here.
                LockActivity.startSetSecurity((BaseActivity) activity, 2020);
                break;

            case R.id.cancel_tip:
                // E.g. a stored count of 3 becomes 4, so after the next resume the tip stays
                // hidden; from 2 it becomes 3 and the tip can still come back.
                dismissCount++;
                VideoPlayerPrefs.getInstance().setCountQuestionTip(dismissCount);
                questionTip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        lastTabIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing before inflating keeps the items from being added twice each time the menu is
        // prepared.
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_fragment_privacy, menu);
        View settingImage = menu.findItem(R.id.menu_setting).getActionView();
        if (settingImage instanceof ImageView) {
            ((ImageView) settingImage).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentStyle().isToolbarVisible() ? 0xff000000 : 0xffffffff, 1));
            settingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SecuritySettingActivity.class);
                    // Started from the activity, so the result reaches the activity's
                    // onActivityResult with requestCodeDelete, not this fragment's.
                    activity.startActivityForResult(intent, VideoCacheConfig.requestCodeDelete);
                }
            });
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // Invalidating the menu runs onPrepareOptionsMenu again, which re-tints the settings icon
        // for the new style.
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean noQuestion = TextUtils.isEmpty(VideoPlayerPrefs.getInstance().getSecurityQuestion());
        // Evaluated on every resume, so setting a question elsewhere hides the tip when the user
        // returns.
        questionTip.setVisibility(dismissCount <= 3 && noQuestion ? View.VISIBLE : View.GONE);
        if (ScreenStateWatcher.needsRefresh) {
            AppRefresher.refresh();
            ActivityHelper.reset(activity);
            AppRefresher.refresh(activity);
            // Looks for a dialog under the activity's class name, the same tag RecentVideoFragment
            // uses when it shows VideoMenuDialog.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(activity.getClass().getName());
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
            ((VideoPrivacyActivity) activity).setPrivacyAgreed(true);
        }
    }


}
