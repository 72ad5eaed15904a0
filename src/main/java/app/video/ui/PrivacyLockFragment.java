/*
 * Shows the privacy lock screen: a toolbar whose title depends on stored lock settings, and a
 * LockView that reports back through StateCallback. Successful verification, a successful question
 * step or a finished password reset each clear ScreenStateWatcher.needsRefresh and call
 * setPrivacyAgreed(false) on the host VideoPrivacyActivity. Setting a new password starts
 * QuestionActivity under requestCodeMain. A successful result under requestCodeSecond opens
 * ResetPasswordActivity under requestCodeThird, so the reset steps are chained through
 * onActivityResult.
 */
package app.video.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import app.headeradapter.CountdownTimer;
import app.media.util.AppUtils;
import app.media.util2.VideoCacheConfig;
import app.media.util2.VideoPlayerPrefs;
import app.playback.ScreenStateWatcher;
import app.playback.StateCallback;
import app.theme.ThemeStyle;
import util.ToastUtil;

import com.prisario.mediaplayer.model.lock.LockView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.QuestionActivity;
import com.prisario.music.activity.video.ResetPasswordActivity;
import com.prisario.music.activity.video.VideoPrivacyActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import media.player.hd.video.player.R;

public class PrivacyLockFragment extends BaseFragment implements StateCallback {
    private LockView lockView;
    private CustomToolbarLayout toolbar;
    /**
     * Selects the onPasswordSet branch: true reports a modified password and unlocks, false saves
     * a new password and continues to the question step.
     */
    private boolean changingPassword;

    public static PrivacyLockFragment newInstance() {
        return new PrivacyLockFragment();
    }

    private void initViews(View rootView) {
        this.toolbar = (CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout);
        this.toolbar.initToolbar((BaseActivity) this.mActivity,
                this.getString(R.string.video_left_menu_privacy), R.drawable.vector_menu_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PrivacyLockFragment.this.onBackPressed();
                    }
                });

        // Title priority: if contact info exists the verify title wins. Otherwise lock style 1
        // gives the password title, and any other style gives the pattern title.
        int titleResId;
        if (AppUtils.hasContactInfo()) {
            titleResId = R.string.lock_pattern_title_verify;
        } else if (VideoPlayerPrefs.getInstance().getLockStyle() == 1) {
            titleResId = R.string.lock_password_title;
        } else {
            titleResId = R.string.lock_pattern_title;
        }

        this.toolbar.setTitle(this.getString(titleResId));
        this.lockView = (LockView) rootView.findViewById(R.id.lock_view);
        this.lockView.setOnVerifyCompleteListener(this);
        
        // A stored countdown above zero means a timer was running, so it is resumed when the
        // screen is built.
        if (VideoPlayerPrefs.getInstance().getLockTimeCountDown() > 0) {
            CountdownTimer.getInstance().resume();
        }
    }

    @Override
    public void onVerifySuccess() {
        // Clearing needsRefresh stops MainFourthTabFragment from choosing the lock screen again
        // the next time it is freshly created.
        ScreenStateWatcher.needsRefresh = false;
        ((VideoPrivacyActivity) this.mActivity).setPrivacyAgreed(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock;
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        this.initViews(rootView);
    }

    @Override
    public void setFloatingViews(CustomFloatingActionButton floatingButton, RecyclerLocationView locationView) {
        if (floatingButton != null) {
            floatingButton.hide(false);
        }
        if (locationView != null) {
            locationView.setAllowShown(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == VideoCacheConfig.requestCodeMain) {
            // This check runs regardless of resultCode. If the question step left no auth info and
            // was not skipped, both stored passwords are cleared, so a password saved in
            // onPasswordSet is dropped without that step.
            if (!AppUtils.hasAuthInfo() && !VideoPlayerPrefs.getInstance().isQuestionSkip()) {
                VideoPlayerPrefs.getInstance().setSafePassword(null);
                VideoPlayerPrefs.getInstance().setHidePassword(null);
            }
            
            if (resultCode == Activity.RESULT_OK) {
                ScreenStateWatcher.needsRefresh = false;
                ((VideoPrivacyActivity) this.mActivity).setPrivacyAgreed(false);
            }
        }
        
        // The second code leads into the reset screen. The third code completes it by resetting
        // the countdown and unlocking.
        if (requestCode == VideoCacheConfig.requestCodeSecond && resultCode == Activity.RESULT_OK) {
            ResetPasswordActivity.start((BaseActivity) this.mActivity, VideoCacheConfig.requestCodeThird);
        } else if (requestCode == VideoCacheConfig.requestCodeThird && resultCode == Activity.RESULT_OK) {
            ScreenStateWatcher.needsRefresh = false;
            CountdownTimer.getInstance().reset();
            ((VideoPrivacyActivity) this.mActivity).setPrivacyAgreed(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // lockView is assigned in initView, which must have run before a configuration change
        // reaches this method.
        this.lockView.reloadViews();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first leaves only the privacy menu's items, whatever the activity or other
        // fragments added earlier.
        menu.clear();
        this.mActivity.getMenuInflater().inflate(R.menu.menu_fragment_privacy, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lockView.reloadViews();
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // applyTheme updates the lock view's colors, and postInvalidate schedules a redraw so they
        // show.
        this.lockView.applyTheme();
        this.lockView.postInvalidate();
    }

    @Override
    public void onPasswordSet() {
        // Both branches show a toast. Only the modify branch sets RESULT_OK on the activity and
        // unlocks; the save branch waits for the question step's result.
        if (this.changingPassword) {
            ToastUtil.show(this.mActivity, R.string.pwd_modify_success);
            this.mActivity.setResult(Activity.RESULT_OK);
            ScreenStateWatcher.needsRefresh = false;
            ((VideoPrivacyActivity) this.mActivity).setPrivacyAgreed(false);
        } else {
            ToastUtil.show(this.mActivity, R.string.pwd_save_success);
            this.startActivityForResult(
                    new Intent(this.mActivity, QuestionActivity.class),
                    VideoCacheConfig.requestCodeMain);
        }
    }
}
