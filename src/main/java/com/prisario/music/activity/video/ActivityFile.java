/*
 * Hosts a file browser fragment plus two playback control fragments, showing at most one control
 * bar depending on the player's display type. The three fragments are added only on first
 * creation. Control visibility is set once at bind time and again on each MediaDisplayEvent. Back
 * presses go to the file fragment first. openFragment either stacks a new file fragment with an
 * animation and a back-stack entry, or clears the back stack and replaces the current one.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import display.MediaDisplayEvent;

import eventbus.Subscribe;

import app.video.ui.VideoToAudioControlFragment;

import media.player.hd.video.player.R;

import util.DebugConfig;

import app.localmusic.MusicControlFragment;

import app.media.scan.FileInfoFragment;

import app.player.PlayerManager;

public class ActivityFile extends BaseActivity {

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.video_left_menu_directory), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Adds the fragments only without saved state, because after recreation the fragment
        // manager restores them in their containers.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.file_fragment_container, FileInfoFragment.newInstance(), FileInfoFragment.class.getName())
                    .replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commit();
        }
        // Applies the player's current display right away, so the control bars match it before any
        // event arrives.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The file fragment may consume back, for example to move up inside its own view. Only if
        // it returns false does the activity handle back.
        BaseFragment fragment = getFileFragment();
        if (fragment != null) {
            if (fragment.handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file;
    }

    /**
     * Returns null when the container is empty. The cast throws if the container holds a
     * non-BaseFragment; that case is caught, logged and also returns null.
     */
    public BaseFragment getFileFragment() {
        try {
            BaseFragment f = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.file_fragment_container);
            return f;
        }catch (Exception e){
            DebugConfig.logError("FileActivity",e);
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 42 with RESULT_OK is passed on to the file fragment. Other results
        // stop at super.
        if (requestCode == 42) {
            if (resultCode != RESULT_OK) {
                return;
            }
            getFileFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Type 3 shows the music control bar, type 4 shows the video control bar, and any other
        // type hides both.
        switch (event.getDisplay().getType()) {
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void openFragment(BaseFragment fragment, boolean addHistory) {
        String tag = fragment.getClass().getName();
        BaseFragment otherFragment = getFileFragment();
        if (otherFragment != null) {
            // Asking for the fragment class already showing does nothing, so repeated taps do not
            // stack duplicates.
            if (otherFragment.getClass() == fragment.getClass()) {
                return;
            }
        }
        // Without history, the whole back stack is popped and the container replaced, so back then
        // leaves the activity rather than stepping through earlier screens.
        if (!addHistory) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addHistory) {
            transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        }
        // With history, the current fragment is hidden rather than removed and the new one is
        // added on top. The back-stack entry lets back reverse both steps with the reverse slide
        // animations.
        if (otherFragment != null && addHistory) {
            transaction.hide(otherFragment);
        }
        if (addHistory) {
            transaction.add(R.id.file_fragment_container, fragment, tag);
        } else {
            transaction.replace(R.id.file_fragment_container, fragment, tag);
        }
        if (addHistory) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

}
