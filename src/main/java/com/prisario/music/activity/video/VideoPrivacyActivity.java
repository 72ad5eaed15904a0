/*
 * Hosts MainFourthTabFragment in the content container along with the two playback controllers,
 * and shows one controller at a time as the display type changes. bindView reuses the fragment
 * restored under its class-name tag or creates a new one, and adds the fragments only on a fresh
 * start. openFragment swaps the content unless the same fragment class is already shown. Results
 * for two request codes are forwarded to the held fragment, and onDestroy raises
 * ScreenStateWatcher.needsRefresh when the lock setting equals TYPE_LEAVE's value.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import display.MediaDisplayEvent;

import eventbus.Subscribe;

import app.video.ui.MainFourthTabFragment;
import app.video.ui.VideoToAudioControlFragment;

import app.localmusic.MusicControlFragment;
import app.player.PlayerManager;

import media.player.hd.video.player.R;

import util.DebugConfig;

import app.media.util2.VideoCacheConfig;
import app.media.util2.VideoPlayerPrefs;

import app.setting.ActionType;
import app.playback.ScreenStateWatcher;

public class VideoPrivacyActivity extends BaseActivity {

    private View rootView;
    /**
     * Assigned in bindView; setPrivacyAgreed calls into it without a null check, so it must not
     * run earlier.
     */
    MainFourthTabFragment privacyFragment;

    public void setPrivacyAgreed(boolean agreed) {
        privacyFragment.switchContent(agreed);
    }

    public BaseFragment getCurrentFragment() {
        // Any exception here, such as the container holding a fragment that is not a BaseFragment,
        // is logged and gives null.
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        } catch (Exception e) {
            DebugConfig.d("MainActivity", e);
            return null;
        }
    }

    /**
     * Uses rootView, so it depends on bindView having run; type 3 shows the music controller, type
     * 4 the video-to-audio one, and any other type hides both.
     */
    public void updateControllerVisibility(int displayMode) {
        switch (displayMode) {
            default:
                rootView.findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 3:
                rootView.findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 4:
                rootView.findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        updateControllerVisibility(event.getDisplay().getType());
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        rootView = view;
        // The lookup uses the same simple-name tag as the replace below, so after recreation the
        // restored fragment is found instead of a second one being made.
        MainFourthTabFragment restored = savedInstanceState == null ? null
                : (MainFourthTabFragment) getSupportFragmentManager().findFragmentByTag(MainFourthTabFragment.class.getSimpleName());
        privacyFragment = restored != null ? restored : MainFourthTabFragment.newInstance();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, privacyFragment, MainFourthTabFragment.class.getSimpleName()).commit();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.play_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName()).commit();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName()).commit();
        }
        resetFloatingViewState();
        // Sets the first controller state from the player's current display, since events only
        // report later changes.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_privacy_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two cache request codes with RESULT_OK are forwarded; all other results stop
        // here.
        if ((requestCode == VideoCacheConfig.requestCodeSecond || requestCode == VideoCacheConfig.requestCodeThird) && resultCode == RESULT_OK && privacyFragment != null) {
            privacyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the static needsRefresh flag only when the lock setting equals TYPE_LEAVE's value.
        if (VideoPlayerPrefs.getInstance().getNewLockImmediately() == ActionType.TYPE_LEAVE.getValue()) {
            ScreenStateWatcher.needsRefresh = true;
        }
    }

    @Override
    public void openFragment(BaseFragment fragment, boolean addToBackStack) {
        String fragmentName = fragment.getClass().getSimpleName();
        BaseFragment currentFragment = getCurrentFragment();
        // Nothing happens when the container is empty or already shows a fragment with the same
        // simple class name; for example, opening another MainFourthTabFragment over the current
        // one changes nothing.
        if (currentFragment != null && !(currentFragment.getClass().getSimpleName().equals(fragmentName))) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName());
            if (addToBackStack) transaction.addToBackStack(null);
            transaction.commit();
            resetFloatingViewState();
        }
    }

    @Override
    public void resetFloatingViewState() {
        // Only writes a verbose log line, and only when debug is enabled.
        if (DebugConfig.debugEnabled) Log.v("MainActivity", "resetFloatingViewState");
    }
}
