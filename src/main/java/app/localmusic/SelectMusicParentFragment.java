/*
 * Shows either a permission tip or the media picker in one child container, depending on whether
 * audio permission is missing. It swaps them when an AudioPermissionEvent reports a change. Media
 * lists from the host reach the picker only while it is the current child.
 */
package app.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import java.util.List;

import app.event.AudioPermissionEvent;
import app.media.util.PermissionUtil;

import eventbus.Subscribe;

import media.player.hd.video.player.R;

public class SelectMusicParentFragment extends BaseFragment {

    /**
     * Holds the lacksAudioPermission result: true means permission is missing and the tip is
     * shown.
     */
    private boolean audioPermissionGranted;

    public static SelectMusicParentFragment newInstance() {
        return new SelectMusicParentFragment();
    }

    private Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.fl_container);
    }

    private void switchFragment(boolean audioAuthFragment) {
        BaseFragment fragment;
        if (audioAuthFragment) {
            fragment = AudioPermissionTipFragment.newInstance(false);
        } else {
            fragment = SelectMediaFragment.newInstance();
        }
        // commit only schedules the replace, so getCurrentFragment may return the previous child
        // until the transaction runs.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getName()).commit();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_select_music_parent;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // On restore the fragment manager brings back the child and this field stays false. After
        // that, only an event reporting missing permission causes a swap.
        if (savedInstanceState == null) {
            audioPermissionGranted = PermissionUtil.lacksAudioPermission((BaseActivity) activity);
            switchFragment(audioPermissionGranted);
        }
        // 根据权限是否给到来切换显示
    }

    @Subscribe
    public void onAudioPermissionChanged(AudioPermissionEvent event) {
        // Swaps only when the reported state differs from the stored one.
        if (audioPermissionGranted != event.lacksPermission()) {
            audioPermissionGranted = event.lacksPermission();
            switchFragment(audioPermissionGranted);
        }
    }

    public void setMediaList(List<MediaItem> mediaItemList,String keyword){
        Fragment fragment = getCurrentFragment();
        // Calls are dropped while the tip fragment is showing.
        if (fragment instanceof SelectMediaFragment){
            ((SelectMediaFragment) fragment).setMediaList(mediaItemList,keyword);
        }
    }
}
