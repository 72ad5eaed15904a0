/*
 * Holds the fourth main tab and swaps its single content slot between a PrivacyLockFragment and a
 * PrivacyFragment. When the tab is first created, switchContent shows the lock if
 * ScreenStateWatcher.needsRefresh is true. The floating button and location view handed in through
 * setFloatingViews are stored and passed to whichever child is installed. Successful results for
 * VideoCacheConfig's second and third request codes are forwarded to the current child. The
 * unlocked branch casts mActivity to VideoPrivacyActivity, so the host must be one.
 */
package app.video.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import eventbus.Subscribe;
import display.MediaDisplayEvent;
import app.media.util2.VideoCacheConfig;
import app.playback.ScreenStateWatcher;
import app.player.PlayerManager;
import app.ui.event.FragmentRefreshEvent;
import executor.BackgroundExecutor;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPrivacyActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import media.player.hd.video.player.R;

public class MainFourthTabFragment extends BaseFragment {
    /**
     * Kept so switchContent can pass them on; null if setFloatingViews was not called before the
     * switch.
     */
    private CustomFloatingActionButton floatingButton;
    private RecyclerLocationView locationView;

    public static MainFourthTabFragment newInstance() {
        return new MainFourthTabFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_fourth_tab;
    }

    @Override
    protected void initView(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        // A restored instance skips this and keeps the child that the fragment manager restores.
        if (savedInstanceState == null) {
            switchContent(ScreenStateWatcher.needsRefresh);
        }
    }

    @Override
    public void setFloatingViews(CustomFloatingActionButton floatingButton, RecyclerLocationView locationView) {
        this.floatingButton = floatingButton;
        this.locationView = locationView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only successful results are forwarded, and the child is cast to PrivacyLockFragment, so
        // these codes expect the lock screen to be in the slot.
        if (requestCode == VideoCacheConfig.requestCodeSecond || 
            requestCode == VideoCacheConfig.requestCodeThird) {
            if (resultCode == Activity.RESULT_OK) {
                BaseFragment currentContent = this.getCurrentContent();
                if (currentContent != null) {
                    ((PrivacyLockFragment) currentContent).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Subscribe
    public void refreshFtagment(FragmentRefreshEvent event) {
        throw null;
    }

    public void switchContent(boolean showLockScreen) {
        // getChildFragmentManager throws when the fragment is not attached, so calls before attach
        // or after detach return without doing anything.
        if (!this.isAdded()) {
            return;
        }
        
        if (showLockScreen) {
            PrivacyLockFragment newFragment = PrivacyLockFragment.newInstance();
            this.getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_main_fourth_tab_content, newFragment, PrivacyLockFragment.class.getName())
                .commitAllowingStateLoss();
            // The lock fragment only hides the floating views, so it can receive them at once even
            // though its transaction has not yet been executed.
            newFragment.setFloatingViews(this.floatingButton, this.locationView);
        } else {
            PrivacyFragment fragment = PrivacyFragment.newInstance();
            this.getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_main_fourth_tab_content, fragment, PrivacyFragment.class.getName())
                .commitAllowingStateLoss();
                
            // Fragment transactions run asynchronously, so handing over the floating views and the
            // display update is deferred by 200 ms rather than done on the new fragment straight
            // away.
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.setFloatingViews(MainFourthTabFragment.this.floatingButton,
                            MainFourthTabFragment.this.locationView);
                    ((VideoPrivacyActivity) MainFourthTabFragment.this.mActivity)
                        .onMediaDisplayChanged(MediaDisplayEvent.create(
                            PlayerManager.getInstance().getDisplay()));
                }
            }, 200);
        }
    }

    public BaseFragment getCurrentContent() {
        // Returns null if the slot is empty. If the lookup or the cast throws, for example because
        // the child is not a BaseFragment, it logs and also returns null.
        try {
            return (BaseFragment) getChildFragmentManager()
                    .findFragmentById(R.id.fragment_main_fourth_tab_content);
        } catch (Exception e) {
            Log.e("FragmentMainFourthTab", e.toString());
            return null;
        }
    }
}
