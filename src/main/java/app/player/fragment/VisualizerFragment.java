/*
 * Inflates the visualizer layout and nothing else: initView is empty, so this fragment binds no
 * views and registers no listeners.
 */
package app.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.base.BaseFragment;

import media.player.hd.video.player.R;

public class VisualizerFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_visualizer;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {

    }
}
