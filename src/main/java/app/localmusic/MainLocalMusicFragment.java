/*
 * Places either the permission tip or LocalAudioFragment in fl_container, depending on whether
 * audio permission is lacking. It swaps the two when an AudioPermissionEvent reports a different
 * state. Each child is tagged with its class name, which lets a recreated fragment work out which
 * child is present.
 */
package app.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import eventbus.Subscribe;
import app.event.AudioPermissionEvent;
import app.media.util.PermissionUtil;

import media.player.hd.video.player.R;

public class MainLocalMusicFragment extends BaseFragment {
    /**
     * Holds the result of lacksAudioPermission: true means the tip fragment is the one shown.
     */
    private boolean hasAudioPermission;

    public static MainLocalMusicFragment newInstance() {
        return new MainLocalMusicFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_main_local_music;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        if (savedInstanceState == null) {
            hasAudioPermission = PermissionUtil.lacksAudioPermission((BaseActivity) activity);
            switchContent(hasAudioPermission);
        } else {
            // After recreation the child manager restores the previous child by itself. The flag
            // is rebuilt by checking whether the tip fragment is present, not by checking the
            // permission again.
            hasAudioPermission = getChildFragmentManager().findFragmentByTag(AudioPermissionTipFragment.class.getName()) != null;
        }
    }

    private void switchContent(boolean hasPermission) {
        BaseFragment fragment = hasPermission ? AudioPermissionTipFragment.newInstance(true) : LocalAudioFragment.newInstance();
        // replace removes whichever child was in the container before.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getName()).commit();
    }


    @Subscribe
    public void onAudioPermissionChanged(AudioPermissionEvent event) {
        // Swaps the content only when the lacking state has changed, so repeated events with the
        // same value do nothing.
        if (hasAudioPermission != event.lacksPermission()) {
            hasAudioPermission = event.lacksPermission();
            switchContent(hasAudioPermission);
        }
    }

}
