/*
 * Serves as the app's first activity and the entry point for launcher shortcuts. A playback
 * shortcut starts playback and closes the activity at once; any other intent shows the music
 * screen with a fragment picked from the intent. On first entry it runs one-time app startup
 * before the layout is set. Screens go into the main container through openFragment, after which
 * resetFloatingViewState lets the shown fragment bind the floating button and location view. The
 * two bottom control containers are switched by media display events.
 */
package com.prisario.music.activity;

import eventbus.Subscribe;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import startup.StartupHelper;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import app.media.util.AdManager;
import app.media.util.MediaSetUtil;

import app.video.ui.VideoToAudioControlFragment;

import media.player.hd.video.player.R;

import app.player.PlayerManager;

import app.mediasync.MediaScanner2;

import app.localmusic.AlbumMusicFragment;

import app.localmusic.MusicControlFragment;

import app.localmusic.SearchFragment;

import app.video.ui.FixedPlaylistFragment;

import display.MediaDisplayEvent;

import util.AppHolder;

public class ActivityShortcutLauncher extends BaseActivity {
    private RecyclerLocationView locationView;
    private CustomFloatingActionButton floatButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_music;
    }

    /**
     * Shuffle and play shortcuts are handled before any layout exists: the activity starts
     * playback, finishes and returns true without reaching the startup block or the super call.
     */
    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        String action = getIntent().getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            PlayerManager.getInstance().playSet(MediaSetUtil.allMusicSet(this, 0), null, 0);
            finish();
            return true;
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            PlayerManager.getInstance().play();
            finish();
            return true;
        }
        // The flag is set before the startup calls, so this block runs at most once while the
        // shared holder reports initialized, even when the activity itself is created again.
        if (!AppHolder.getInstance().isInitialized()) {
            AppHolder.getInstance().setInitialized(true);
            onThemeChanged(ThemeManager.getInstance().getCurrentStyle());
            AdManager.initAds(getApplicationContext());
            StartupHelper.getInstance().initialize(this, true);
            MediaScanner2.getInstance().scanAll();
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected boolean isUseBlackStatusTextBar(ThemeStyle themeStyle) {
        return false;
    }

    @Override
    protected boolean isFirstActivity() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Picks what a launching or newly delivered intent shows. Shuffle and play repeat the early
     * handling for intents that reach a running instance, search and recent-added open fixed
     * fragments, and anything else is read from the extras.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) { // 随机播放
            PlayerManager.getInstance().playSet(MediaSetUtil.allMusicSet(this, 0), null, 0);
            finish();
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) { // 播放
            PlayerManager.getInstance().play();
            finish();
        } else if ("com.prisario.music.ACTION_SEARCH".equals(action)) { // 搜索
            openFragment(SearchFragment.newInstance(), false);
        } else if ("com.prisario.music.ACTION_RECENT_ADDED".equals(action)) { // 最近添加
            openFragment(AlbumMusicFragment.newInstance(MediaSetUtil.recentAddSet(this, 0)), false);
        } else {
            // A set is parsed only when extra_type is "music_set"; a missing type or a null parse
            // result falls back to the recent-added set, so set is never null below.
            String extraType = intent.getStringExtra("extra_type");
            String extraData = intent.getStringExtra("extra_data");
            MediaSet set = null;
            if ("music_set".equals(extraType)) {
                set = MediaSetUtil.setFromJson(extraData);
            }
            if (set == null) {
                set = MediaSetUtil.recentAddSet(this, 0);
            }
            // Positive ids go to the fixed playlist screen and others to the album list: id 7
            // opens FixedPlaylistFragment, while id 0 or -1 opens AlbumMusicFragment.
            openFragment(set.getId() > 0 ? FixedPlaylistFragment.newInstance(set) : AlbumMusicFragment.newInstance(set), false);
        }
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        floatButton = rootView.findViewById(R.id.main_float_button);
        floatButton.hide();
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        // System insets become padding on the left, right and bottom only; top padding stays 0.
        rootView.findViewById(R.id.root).setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                v.setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                return insets;
            }
        });
        // On recreation the fragment manager restores these fragments itself, so they and the
        // intent's screen are added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_control_container, MusicControlFragment.newInstance(), MusicControlFragment.class.getSimpleName())
                    .replace(R.id.video_control_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            handleIntent(getIntent());
        }
        // Called directly so the control containers match the current display before any event
        // arrives.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
        resetFloatingViewState();
    }

    @Override
    public void openFragment(BaseFragment fragment, boolean isReplace) {
        String name = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, fragment, name);
        if (isReplace) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void resetFloatingViewState() {
        // Posted to the button's queue so the container lookup runs later on the UI thread rather
        // than immediately. With no fragment in the container, the button is unbound and the
        // location view stays hidden.
        floatButton.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment != null) {
                    fragment.setupFloatingViews(floatButton, locationView);
                } else {
                    floatButton.bindRecyclerView(null, null);
                    locationView.setAllowShown(false);
                }
            }
        });
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        switch (event.getDisplay().getType()) {
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_control_container).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_control_container).setVisibility(View.GONE);
                break;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_control_container).setVisibility(View.GONE);
                break;
        }
    }
}
