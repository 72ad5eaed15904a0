/*
 * Hosts either the folder list (type 0, VideoFolderFragment) or a folder's video list (another
 * type, PrivacySelectFragment) in one container, and forwards search text to the child currently
 * shown. The first child is shown 500 ms after initViews, posted on BackgroundExecutor. showChild
 * records the type, builds the child with the last keyword, and replaces the container's contents
 * while the fragment is added. filterChild stores the query for future children. reloadVideoList
 * switches back from the video list to the folders.
 */
package app.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import executor.BackgroundExecutor;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseFragment;

import media.player.hd.video.player.R;

public class VideoOrFolderFragment extends BaseFragment {

    public static VideoOrFolderFragment newInstance(MediaSet mediaSet) {
        VideoOrFolderFragment fragment = new VideoOrFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_video_or_folder;
    }

    public int getType() {
        return type;
    }

    private int type = 0;

    private BaseFragment child;

    private MediaSet mediaSet;

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mediaSet = getArguments().getParcelable("set");
        }
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                showChild(type, null);
            }
        }, 500L);
    }

    public boolean isVideoType() {
        return type == 1;
    }

    public void showChild(int type, MediaSet mediaSet) {
        this.type = type;
        // this.mediaSet comes from the arguments, while the mediaSet parameter is the folder that
        // was tapped. The child is built even when not attached, so filterChild can still reach
        // it.
        child = type == 0 ? VideoFolderFragment.newInstance(this.mediaSet, keyword) : PrivacySelectFragment.newInstance(mediaSet, this.mediaSet, keyword);
        if (isAdded()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_container, child, VideoFolderFragment.class.getSimpleName())
                    .addToBackStack(child.getTag())
                    .commitAllowingStateLoss();
        }
    }

    private String keyword;

    public void filterChild(String query) {
        this.keyword = query;
        // No child exists until the first showChild runs. The keyword is still stored, and the
        // next child receives it.
        if (child == null) return;
        if (type == 0)
            ((VideoFolderFragment) child).filterFolders(query);
        else ((PrivacySelectFragment) child).filter(query);
    }

    public void reloadVideoList() {
        if (isVideoType()) {
            showChild(0, null);
        }
    }

}
