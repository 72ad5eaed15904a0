/*
 * Shows the local audio screen: a pager of five child lists (tracks, albums, artists, genres,
 * folders) under a tab bar, with search and "more" buttons in the title bar. initViews builds the
 * pages and titles, links the tabs to the pager and restores the last tab from MusicPreferences.
 * onPause saves that tab again. Startup and every tab selection go through refreshCurrentPage,
 * which posts to the pager and passes the shared float button and location view to the current
 * child page. getCurrentFragment finds that child through the adapter's tag for the pager id and
 * position.
 */
package app.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.ScaledTextTabLayout;
import com.prisario.music.view.index.RecyclerLocationView;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.menu.ListViewMenu;
import app.menu.MediaSetMenu;
import app.media.util2.MusicPreferences;
import app.theme.ThemeStyle;
import app.ui.adapter.TabPagerAdapter;
import util.ClickUtils;
import util.DebugConfig;
import util.DensityUtil;
import util.StatusBarUtil;

/**
 * 本地音频
 */

public class LocalAudioFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Takes no arguments; the page setup happens later, in initViews.
     */
    public static LocalAudioFragment newInstance() {
        return new LocalAudioFragment();
    }

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private ScaledTextTabLayout tabLayout;
    /**
     * This field and locationView are created here but are driven by whichever child page is
     * current, through refreshCurrentPage.
     */
    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;
    private AppWallView giftView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        ((TextView) view.findViewById(R.id.main_title_text)).setText(R.string.video_left_menu_audio);
        view.findViewById(R.id.main_title_image_search).setOnClickListener(this);
        view.findViewById(R.id.main_title_image_more).setOnClickListener(this);
        tabLayout = (ScaledTextTabLayout) view.findViewById(R.id.tab_layout);
        giftView = (AppWallView) view.findViewById(R.id.main_title_gift);
        // The page list and the title list must stay in the same order, because the adapter pairs
        // them by index. Five pages are added, although the capacity is six.
        List<Fragment> fragments = new ArrayList<Fragment>(6);
        // The tracks page is built from a MediaSet with id -1. onClick later reads that page's
        // mediaSet to build its menu.
        fragments.add(MusicSetFragment.newInstance(new MediaSet(-1)));
        // The ids passed here (-5, -4, -8, -6) are the same ones onClick passes to ListViewMenu
        // for tabs 1 to 4.
        fragments.add(AlbumListFragment.newInstance(-5));
        fragments.add(AlbumListFragment.newInstance(-4));
        fragments.add(AlbumListFragment.newInstance(-8));
        fragments.add(AlbumListFragment.newInstance(-6));
        List<String> titles = new ArrayList<String>(6);
        titles.add(activity.getString(R.string.tracks));
        titles.add(activity.getString(R.string.albums));
        titles.add(activity.getString(R.string.artists));
        titles.add(activity.getString(R.string.genres));
        titles.add(activity.getString(R.string.folders));
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator_drawable);
        tabLayout.setSelectedTabIndicatorHeight(DensityUtil.dp2px(activity, 3.0f));
        // Restores the index that onPause saved. If the saved index is 0, the selection does not
        // change, so this call alone does not trigger onTabSelected.
        viewPager.setCurrentItem(MusicPreferences.getInstance().getTabIndex());

        // Posted so it runs after layout. It calls onTabSelected for the current tab explicitly,
        // so the first visible page is refreshed even when setCurrentItem selected nothing new.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onTabSelected(tabLayout.getTabAt(viewPager.getCurrentItem()));
            }
        });

        setupViews(view);
    }

    private void setupViews(View root) {
        floatButton = (CustomFloatingActionButton) root.findViewById(R.id.main_float_button);
        // The button starts hidden and the location view starts disallowed, until the current
        // child page sets them up in refreshCurrentPage.
        floatButton.hide(false);
        locationView = (RecyclerLocationView) root.findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        refreshCurrentPage(floatButton, locationView);
    }

    @Override
    public void refreshCurrentPage(final CustomFloatingActionButton floatButton, final RecyclerLocationView locationView) {
        // Before initViews there is no pager, so the base class handles the refresh.
        if (viewPager != null) {
            // Posted so the adapter has attached the child page before getCurrentFragment looks it
            // up by tag.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseFragment fragment = (BaseFragment) getCurrentFragment();
                        if (fragment != null) {
                            fragment.refreshCurrentPage(floatButton, locationView);
                            // Only the tracks page has attachLocationView; the album-style pages
                            // get just refreshCurrentPage.
                            if (fragment instanceof MusicSetFragment) {
                                ((MusicSetFragment) fragment).attachLocationView();
                            }
                        } else {
                            // If the page is not found, for example because it is not instantiated
                            // yet, the base class behaviour is used instead.
                            LocalAudioFragment.super.refreshCurrentPage(floatButton, locationView);
                        }
                    } catch (Exception e) {
                        // Any failure, such as a cast error, is logged so that a posted runnable
                        // cannot crash the screen.
                        DebugConfig.logException("FragmentLocalAudio", e);
                    }
                }
            });
        } else {
            super.refreshCurrentPage(floatButton, locationView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_title_image_more: {
                // The current tab decides which menu opens. Tab 0 uses the tracks page's own
                // MediaSet, and the other tabs use the id that was given to the matching
                // AlbumListFragment.
                int currentTab = viewPager.getCurrentItem();
                if (currentTab == 0) {
                    // This cast depends on tab 0 always holding the MusicSetFragment that was
                    // added first in initViews.
                    MusicSetFragment fragment = (MusicSetFragment) getCurrentFragment();
                    if (fragment != null) {
                        new MediaSetMenu((BaseActivity) activity, fragment.mediaSet).show(view);
                    }
                } else if (currentTab == 1) {
                    new ListViewMenu((BaseActivity) activity, -5).show(view);
                } else if (currentTab == 2) {
                    new ListViewMenu((BaseActivity) activity, -4).show(view);
                } else if (currentTab == 3) {
                    new ListViewMenu((BaseActivity) activity, -8).show(view);
                } else if (currentTab == 4) {
                    new ListViewMenu((BaseActivity) activity, -6).show(view);
                } else {
                    getCurrentFragment();
                }
                break;
            }
            case R.id.main_title_image_search:
                // ClickUtils.canClick decides whether this tap may open search.
                if (ClickUtils.canClick()) ActivitySearch.open(activity);
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves the index that initViews reads back the next time the screen is built.
        MusicPreferences.getInstance().setTabIndex(viewPager.getCurrentItem());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        refreshCurrentPage(floatButton, locationView);
        if (tab.getPosition() == 5) {
            showGuideFragment();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // tabLayout is null if the theme changes before initViews has run.
        if (tabLayout != null) tabLayout.refreshTabs(themeStyle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The gift animation replays every time this fragment becomes visible to the user.
        if (isVisibleToUser) {
            startGiftAnimationDelayed();
        }
    }

    private void startGiftAnimationDelayed() {
        if (giftView != null) {
            // Starts 300 ms after the fragment becomes visible.
            giftView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftView.showAnimation();
                }
            }, 300);
        }
    }

    public Fragment getCurrentFragment() {
        Fragment fragment = null;
        try {
            // The tag comes from the pager id and the current position. The result is null when no
            // page has that tag. If the adapter or pager is not set yet, the exception is printed
            // and null is returned.
            fragment = getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    public void showGuideFragment() {
        // Shows the guide at most once per preference flag. The flag is cleared before the guide
        // is added, so a second call does nothing.
        if (activity == null || !MusicPreferences.getInstance().isGide()) return;
        MusicPreferences.getInstance().setGide(false);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = new PlayListGuideFragment();
        // The guide is added over the activity's whole content area. It goes on the back stack, so
        // pressing back removes it.
        ft.add(android.R.id.content, fragment, PlayListGuideFragment.class.getSimpleName());
        ft.addToBackStack(null);
        ft.commit();
    }
}
