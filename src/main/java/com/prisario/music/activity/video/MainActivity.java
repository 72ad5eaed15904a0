/*
 * Hosts the main screen: four local-media tabs (folder, video, audio, playlist) in a ViewPager2
 * with swiping turned off, so pages change only when BottomTabLayout calls updateItems through
 * ItemListener. MediaDisplayEvent updates decide which of two control containers is visible, and
 * initPager applies the player's current display once at start. Each resume re-checks two
 * permission flags and posts events while they stay true, then half a second later offers
 * LinkDetectedDialog for a new URL found on the clipboard. The current tab survives recreation
 * under "curIndex", and leaving the last screen goes through an exit interstitial.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.audio.AudioFocusHelper;
import app.localmusic.MainLocalMusicFragment;
import app.localmusic.MusicControlFragment;
import app.media.util.AdManager;
import app.media.util.AppUtils;
import app.media.util.PermissionUtil;
import app.media.util2.VideoPlayerPrefs;
import app.model2.ItemInfo;
import app.model2.ItemListener;
import app.permission.VisualMediaPermissions;
import app.player.PlayerManager;
import app.state.BooleanValue;
import app.theme.ThemeStyle;
import app.ui.adapter.FragmentIdAdapter;
import app.video.ui.LocalFolderFragment;
import app.video.ui.LocalVideoFragment;
import app.video.ui.PlaylistFragment;
import app.video.ui.VideoToAudioControlFragment;

import eventbus.Subscribe;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.mediaplayer.view.tabview.BottomTabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import executor.BackgroundExecutor;
import util.DensityUtil;
import util.ListUtil;

import display.MediaDisplayEvent;

import app.event.AudioPermissionEvent;

import exit.ExitAction;

import helper.ClipboardMonitor;

import lifecycle.ActivityStateHelper;

import mainthread.MainThreadBus;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import video.dialog.LinkDetectedDialog;
import video.dialog2.SkinSelectDialog;
import video.dialog2.VideoDialogs;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements ItemListener {
    /**
     * Static, so it is shared across instances; initTabs clears it before adding the four entries,
     * which keeps a recreated activity from appending duplicates.
     */
    private static final ArrayList tabs = new ArrayList<>();
    private ViewPager2 viewPager;
    private BottomTabLayout bottomTab;
    private BannerAdsContainer bannerAds;

    /**
     * Fragment instances in tab order; MainPagerAdapter reads its size and entries by position, so
     * this order must match tabs.
     */
    private List fragments;
    /**
     * Restored from "curIndex" in onRestoreInstanceState and handed to the bottom tab by initView.
     */
    private int currentTab = 0;
    private MainPagerAdapter pagerAdapter;
    /**
     * Computed in bindView. onResume re-checks and posts it only while it is true, so once it
     * turns false, no further BooleanValue events are posted.
     */
    private boolean adsEnabled = false;
    /**
     * Computed in bindView. onResume re-checks and posts it only while it is true, so once it
     * turns false, no further AudioPermissionEvent is posted.
     */
    private boolean privacyEnabled = false;


    /** 初始化底部菜单 */
    private void initTabs() {
        tabs.clear();
        tabs.add(new ItemInfo(R.drawable.vector_bottom_tab_folder, getString(R.string.folder)));
        tabs.add(new ItemInfo(R.drawable.vector_bottom_tab_video, getString(R.string.video_left_menu_video)));
        tabs.add(new ItemInfo(R.drawable.vector_bottom_tab_music, getString(R.string.video_left_menu_audio)));
        tabs.add(new ItemInfo(R.drawable.vector_bottom_tab_playlist, getString(R.string.player_playlist)));

        fragments = new ArrayList<>();
        fragments.add(LocalFolderFragment.newInstance());// 文件夹
        fragments.add(LocalVideoFragment.newInstance());// 视频
        fragments.add(MainLocalMusicFragment.newInstance());// 音频
        fragments.add(PlaylistFragment.newInstance());// 播放列表
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        if ("divider".equals(tag)) {
            // The divider gets a faint ARGB colour with alpha 0x0D: black when the style's toolbar
            // is visible, white otherwise.
            view.setBackgroundColor(style.isToolbarVisible() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        }
        return super.interpretTag(style, tag, view);
    }

    @Override
    public void updateItems(List list, int position) {
        // Jumps to the page without a smooth scroll; this path and restored state are the only
        // ways the page changes.
        viewPager.setCurrentItem(position, false);
    }

    /** 设置MainActivity内容显示区域 */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Type 4 shows the video controller, type 3 shows the music control, and any other type
        // hides both.
        switch (event.getDisplay().getType()) {
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                // If audio focus is not granted while the player is playing, playback is paused
                // and auto-play is set on the focus helper.
                if (!AudioFocusHelper.getInstance().requestFocus() && PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().pauseOrStop(false);
                    AudioFocusHelper.getInstance().setAutoPlay(true);
                }
                break;
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);

        }
    }

    @Override
    public void onThemeChanged(ThemeStyle style) {
        super.onThemeChanged(style);
        if (bottomTab != null) {
            bottomTab.refresh();
        }
    }

    private void initPager(final Bundle savedInstanceState) {
        viewPager = findViewById(R.id.viewPager);
        viewPager.setUserInputEnabled(false);
        bottomTab = findViewById(R.id.bottom_tab);
        // initTabs must run before initView, which passes tabs to the bottom bar and builds the
        // adapter over fragments.
        initTabs(); //初始化底部菜单
        initView(); //初始化主界面

        // After recreation the FragmentManager restores both control fragments itself, so they are
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        // Applies the player's current display right away, so the right container shows before any
        // event arrives.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
    }

    private void initView() {
        bottomTab.setTab(currentTab);
        bottomTab.setTabs(tabs, this);
        pagerAdapter = new MainPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void bindView(View view, final Bundle savedInstanceState) {
        ActivityStateHelper.getInstance().attach(this, savedInstanceState);

        initPager(savedInstanceState);

        if (savedInstanceState == null) {
            //显示主题选择窗口
            if (VideoPlayerPrefs.getInstance().isShowSkinDialog() && AppUtils.isFreshInstall(this)) {
                VideoPlayerPrefs.getInstance().setShowSkinDialog(false);
                SkinSelectDialog skinSelectDialog = SkinSelectDialog.newInstance();
                skinSelectDialog.show(getSupportFragmentManager(), null);
            }
            // Like the skin dialog, this runs only on first creation, not on recreation.
            AdManager.showFeedbackDialog(this);
        }

        adsEnabled = VisualMediaPermissions.hasPartialMediaAccess(this, 2);
        privacyEnabled = PermissionUtil.lacksAudioPermission(this);

        bannerAds = view.findViewById(R.id.main_adv_banner_layout);
        bannerAds.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottomTab == null) {
                    return;
                }
                // For example, a banner laid out 50 px tall removes the bar's bottom padding,
                // while a zero-height banner gives it 10 dp instead.
                int bannerHeight = bottom - top;
                if (Math.abs(bannerHeight) > 0) {
                    bottomTab.setPadding(0, 0, 0, 0);
                } else {
                    bottomTab.setPadding(0, 0, 0, DensityUtil.dp2px(MainActivity.this, 10.0F));
                }
            }
        });
    }

    //获取当前fragment
    public Fragment getCurrentFragment() {
        // ViewPager2 pages are found by the tag the adapter builds from the pager id and current
        // position; the result is null if that page has not been created yet.
        String tag = pagerAdapter.fragmentTag(viewPager.getId(), viewPager.getCurrentItem());
        return getSupportFragmentManager().findFragmentByTag(tag);//查找当前实例化的fragment
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return true;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object data) {
        return ClipboardMonitor.getInstance().getClipboardText(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On Android 11 and later, result 111 opens VideoPrivacyActivity once all-files access is
        // granted, whatever the resultCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && requestCode == 111
                && Environment.isExternalStorageManager()) {
            if (Environment.isExternalStorageManager()) {
                AndroidUtil.start(this, VideoPrivacyActivity.class);
            }
        }
        // Code 42 with RESULT_OK is passed on to the visible tab's fragment; other results for 42
        // are dropped.
        if (requestCode == 42) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            if (this.getCurrentFragment() != null) {
                this.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment back stack is popped first; only an empty stack leads to the exit
        // interstitial.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            AdManager.showExitInterstitial(this, new Runnable() {
                @Override
                public void run() {
                    // After the interstitial, ExitAction runs only when nothing is playing; during
                    // playback, only this activity ends.
                    if (!PlayerManager.getInstance().isPlaying()) {
                        new ExitAction().perform();
                    } else {
                        AndroidUtil.end(MainActivity.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onDataLoaded(Object data, Object loadData) {
        TextUtils.isEmpty((String) loadData);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("curIndex", 0);
            if (bottomTab != null) {
                bottomTab.selectTab(currentTab);
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(this.currentTab, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adsEnabled) {
            adsEnabled = VisualMediaPermissions.hasPartialMediaAccess(this, 2);
            MainThreadBus.getInstance().post(BooleanValue.of(adsEnabled));
        }
        if (privacyEnabled) {
            privacyEnabled = PermissionUtil.lacksAudioPermission(this);
            MainThreadBus.getInstance().post(AudioPermissionEvent.create(privacyEnabled, false));
        }
        // Runs 500 ms after each resume on BackgroundExecutor.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left meanwhile: the link waits for the next resume, which posts this again.
                if (getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                String last = VideoPlayerPrefs.getInstance().getVideoLinkDetected();
                String detected = ClipboardMonitor.getInstance().getClipboardText(MainActivity.this);
                // The dialog opens only for non-empty text that VideoDialogs.isUrl accepts and
                // that differs from the last stored link. Because the text is stored before the
                // dialog shows, copying the same text again does not reopen it.
                if (!TextUtils.isEmpty(detected) && VideoDialogs.isUrl(detected) && !TextUtils.equals(detected, last)) {
                    VideoPlayerPrefs.getInstance().setVideoLinkDetected(detected);
                    LinkDetectedDialog linkDetectedDialog = LinkDetectedDialog.newInstance(detected);
                    linkDetectedDialog.show(getSupportFragmentManager(), null);
                }
            }
        }, 500L);

        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null bundle is replaced, and curIndex is written before super saves the rest of the
        // state.
        outState = outState == null ? new Bundle() : outState;
        if (this.viewPager != null) {
            outState.putInt("curIndex", this.viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    private final class MainPagerAdapter extends FragmentIdAdapter {

        public MainPagerAdapter(FragmentActivity fragment) {
            super(fragment);
        }

        @Override
        public int getItemCount() {
            // The page count follows fragments, which holds four entries after initTabs.
            return ListUtil.size(fragments);
        }

        @Override
        public Fragment createFragment(int position) {
            // Returns the instance already built in initTabs for this position instead of creating
            // a new one.
            return (Fragment) fragments.get(position);
        }

    }
}
