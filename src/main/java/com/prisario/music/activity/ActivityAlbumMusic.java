/*
 * Shows one music set on a screen that hosts a list fragment above two playback control bars, plus
 * a floating action button and a location indicator. On first creation the set is taken from the
 * launching intent, and three fragments are installed in one transaction. After a recreation the
 * fragment manager restores those fragments instead. Which control bar is visible follows the
 * player's current display: it is read once while binding, then updated by subscribed display
 * events. The floating views are handed to whichever fragment fills the main container once the
 * posted task runs.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.localmusic.AlbumMusicFragment;
import app.localmusic.MusicControlFragment;
import app.media.util.MediaSetUtil;
import app.player.PlayerManager;
import app.theme.ThemeStyle;
import app.video.ui.VideoToAudioControlFragment;

import display.MediaDisplayEvent;

import eventbus.Subscribe;

import media.player.hd.video.player.R;

/**
 * 专辑音乐界面
 */
public class ActivityAlbumMusic extends BaseActivity {
    /**
     * Assigned only when there is no saved state, so after a recreation it stays null and
     * isCurrentSetSpecial returns false.
     */
    private MediaSet mediaSet;
    private CustomFloatingActionButton floatingButton;
    private RecyclerLocationView locationView;

    /**
     * Passes the set as a parcelable extra, which getMediaSetFromIntent reads only when the JSON
     * route gives no set.
     */
    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, ActivityAlbumMusic.class);
        intent.putExtra("KEY_MUSIC_SET", mediaSet);
        context.startActivity(intent);
    }

    /**
     * Tries sources in order: a JSON payload tagged "music_set", then the parcelable extra, then
     * MediaSetUtil's all-music set. For example, an intent with extra_type "video" and a
     * parcelable set returns that parcelable set.
     */
    private MediaSet getMediaSetFromIntent(Intent intent) {
        String extraType = intent.getStringExtra("extra_type");
        String extraData = intent.getStringExtra("extra_data");
        MediaSet mediaSet = null;
        if ("music_set".equals(extraType)) {
            mediaSet = MediaSetUtil.setFromJson(extraData);
        }
        if (mediaSet == null) {
            mediaSet = intent.getParcelableExtra("KEY_MUSIC_SET");
        }
        if (mediaSet == null) {
            mediaSet = MediaSetUtil.allMusicSet(this, 0);
        }
        return mediaSet;
    }

    /**
     * True only for a loaded set whose id is -6; a null set counts as not special.
     */
    private boolean isCurrentSetSpecial() {
        return mediaSet != null && mediaSet.getId() == -6;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_music;
    }

    @Override
    protected boolean isUseBlackStatusTextBar(ThemeStyle style) {
        // Dark status-bar text is requested only for that special set, and only while the theme
        // shows the toolbar.
        return isCurrentSetSpecial() && style.isToolbarVisible();
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        floatingButton = view.findViewById(R.id.main_float_button);
        // Both floating views start hidden; resetFloatingViewState later lets the hosted fragment
        // decide whether they come back.
        floatingButton.hide();
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);

        // Pads the root by the left, right and bottom system insets but not the top. It returns
        // the insets unconsumed so child views can still apply them.
        view.findViewById(R.id.root).setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
                v.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                return windowInsets;
            }
        });

        // Fragments are added only on first creation, because replacing them after a restore would
        // discard the restored instances and their state.
        if (savedInstanceState == null) {
            mediaSet = getMediaSetFromIntent(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, AlbumMusicFragment.newInstance(mediaSet), AlbumMusicFragment.class.getSimpleName())
                    .replace(R.id.main_control_container, MusicControlFragment.newInstance(), MusicControlFragment.class.getSimpleName())
                    .replace(R.id.video_control_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getSimpleName())
                    .commit();
        }

        // Applies the player's current display at once, so the bars are correct before any display
        // event arrives.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
        resetFloatingViewState();
    }

    /**
     * Called directly from bindView and as an event subscriber. It looks the containers up on each
     * call rather than caching them.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // 3 shows the music control bar, 4 the video control bar, anything else hides both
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


    @Override
    public void resetFloatingViewState() {
        // Posting defers the lookup past this frame, which gives the asynchronous commit from
        // bindView a chance to run first. Called synchronously, findFragmentById could still
        // return null on first creation.
        floatingButton.post(new Runnable() {
            @Override
            public void run() {
                // The cast assumes that whatever fills the main container is a BaseFragment.
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment != null) {
                    fragment.bindFloatingViews(floatingButton, locationView);
                } else {
                    // With no fragment present, the button is unbound from any list and the
                    // location view stays hidden.
                    floatingButton.bindRecyclerView(null, null);
                    locationView.setAllowShown(false);
                }
            }
        });
    }
}
