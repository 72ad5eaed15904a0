/*
 * Last page of the video help overlay. Tapping finish or anywhere on the page asks the hosting
 * VideoPlayActivity to remove the controller fragment, which ends the help sequence that
 * VideoHelpFragmentOne started.
 */
package app.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import media.player.hd.video.player.R;

public class VideoHelpFragmentTwo extends BaseFragment implements View.OnClickListener {

    public static VideoHelpFragmentTwo newInstance() {
        return new VideoHelpFragmentTwo();
    }

    private void bindViews(View root) {
        root.findViewById(R.id.finish).setOnClickListener(this);
        root.findViewById(R.id.fragment_video_player_guide2).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_layout_video_player_help2;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        bindViews(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both targets close the help, and the cast requires the host activity to be a
        // VideoPlayActivity.
        if (id == R.id.finish || id == R.id.fragment_video_player_guide2) {
            ((VideoPlayActivity) activity).removeControllerFragment();
        }
    }
}
