/*
 * Shows the lock screen where a password or pattern is verified, changed or first set, and reports
 * the outcome to the caller through the activity result. The four static start methods pick a mode
 * with intent extras, which initData reads into flags. initView then titles the toolbar and, in
 * reset or other mode, restarts the LockView in change mode. LockView calls back into
 * onVerifySuccess and onPasswordSet, which finish, restart the view for the next step, or open
 * QuestionActivity, and onActivityResult closes those chains. The media list cached under
 * "hide_list" is hidden only after a first-time setup and its question step both succeed.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.headeradapter.CountdownTimer;
import app.hide.MediaHideManager;
import app.media.util.AppUtils;
import app.media.util2.VideoCacheConfig;
import app.media.util2.VideoPlayerPrefs;
import app.playback.ScreenStateWatcher;
import app.playback.StateCallback;
import app.theme.ThemeStyle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.lock.LockView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import util.ArgumentCache;
import util.ToastUtil;

import java.util.List;

import media.player.hd.video.player.R;

/**
 * 密码锁
 */
public class LockActivity extends BaseActivity implements StateCallback {

    private CustomToolbarLayout toolbar;
    private LockView lockView;
    /**
     * Set by the "reset" extra, which startReset, startResetSecurity and startSetSecurity all put,
     * so a verified user goes on to a new password or a question step instead of leaving.
     */
    private boolean resetMode;
    /**
     * Together with resetMode, sends a successful verify to QuestionActivity with operation type 2
     * instead of to a new password.
     */
    private boolean resetSecurity;
    /**
     * Together with resetMode, sends a successful verify to QuestionActivity with operation type 0
     * instead of to a new password.
     */
    private boolean setSecurity;
    /**
     * Set only by startOther; verification then restarts the LockView through restartForOtherType,
     * and a newly set password ends the activity with RESULT_OK instead of asking security
     * questions.
     */
    private boolean otherFlag;
    /**
     * Media items taken from ArgumentCache under "hide_list"; may be null, and they are hidden in
     * one call only after the requestCodeFirst question step returns RESULT_OK.
     */
    private List hideList;

    /**
     * The result intent carries no data, so callers learn of success only through RESULT_OK.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK, new Intent());
        AndroidUtil.end(this);
    }

    public static void startReset(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("reset", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startResetSecurity(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("reset", true);
        intent.putExtra("reset_security", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startOther(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("other", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSetSecurity(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("reset", true);
        intent.putExtra("set_security", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onVerifySuccess() {
        // Reset modes never finish on verify; they move on either to a security question step or
        // to entering the new password.
        if (this.resetMode) {
            if (resetSecurity || setSecurity) {
                Intent intent = new Intent(this, QuestionActivity.class);
                // Passes 2 for startResetSecurity and 0 for startSetSecurity; the result comes
                // back under request code 2020 and is forwarded to the caller unchanged.
                intent.putExtra("key_operation_type", !setSecurity ? 2 : 0);
                startActivityForResult(intent, 2020);
                return;
            } else {
                this.lockView.restartForReset();
                // The title follows the stored lock style: style 1 gets the number reset title,
                // and any other style gets the pattern reset title.
                this.toolbar.setTitle(getString(VideoPlayerPrefs.getInstance().getLockStyle() == 1
                        ? R.string.number_reset_pwd : R.string.pattern_reset_pwd));
            }
        } else if (otherFlag) {
            lockView.restartForOtherType();
            // This branch runs only when resetMode is false, so both ternaries below resolve to
            // the non-reset titles.
            if (VideoPlayerPrefs.getInstance().getLockStyle() != 1) {
                toolbar.setTitle(
                        getString(this.resetMode ? R.string.number_reset_pwd : R.string.lock_password_title));
            } else {
                toolbar.setTitle(
                        getString(this.resetMode ? R.string.pattern_reset_pwd : R.string.lock_pattern_title));

            }
        } else {
            // For plain verification, the shared ScreenStateWatcher flag is cleared before the
            // activity returns RESULT_OK.
            ScreenStateWatcher.needsRefresh = false;
            finishWithResult();
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle style) {
        super.onThemeChanged(style);
        this.lockView.applyTheme();
        this.lockView.postInvalidate();
    }

    @Override
    public void onPasswordSet() {
        if (this.resetMode) {
            ToastUtil.show(this, R.string.pwd_modify_success);
        }
        // A first-time setup (neither reset nor other) continues to QuestionActivity, and
        // onActivityResult then finishes or restarts the LockView depending on that result.
        if (!resetMode && !otherFlag) {
            startActivityForResult(new Intent(this, QuestionActivity.class), VideoCacheConfig.requestCodeFirst);
        } else {
            setResult(Activity.RESULT_OK);
            ScreenStateWatcher.needsRefresh = false;
            AndroidUtil.end(this);
        }
    }

    private void initData() {
        resetMode = getIntent().getBooleanExtra("reset", false);
        resetSecurity = getIntent().getBooleanExtra("reset_security", false);
        setSecurity = getIntent().getBooleanExtra("set_security", false);
        otherFlag = getIntent().getBooleanExtra("other", false);
        hideList = (List) ArgumentCache.get("hide_list", true);
    }

    private void initView() {
        this.toolbar = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        this.toolbar.setTitleWithBack(this, getString(R.string.video_left_menu_privacy));
        // Outside other mode and without stored contact info, the title shows whether a number or
        // pattern is being set or reset; otherwise a verify title is shown.
        if (!otherFlag && !AppUtils.hasContactInfo()) {
            if (VideoPlayerPrefs.getInstance().getLockStyle() == 1) {
                toolbar.setTitle(getString(resetMode ? R.string.number_reset_pwd : R.string.lock_password_title));
            } else {
                toolbar.setTitle(getString(resetMode ? R.string.pattern_reset_pwd : R.string.lock_pattern_title));
            }
        } else {
            toolbar.setTitle(getString(R.string.lock_pattern_title_verify));
        }
        this.lockView = (LockView) findViewById(R.id.lock_view);
        this.lockView.setOnVerifyCompleteListener(this);
        // Both reset and other modes start the LockView in change mode; plain verification keeps
        // the view's default state.
        if (this.resetMode || otherFlag) {
            this.lockView.restartForChange();
        }
        // The shared CountdownTimer is resumed only when a positive lock countdown is stored; a
        // requestCodeThird success resets it.
        if (VideoPlayerPrefs.getInstance().getLockTimeCountDown() > 0) {
            CountdownTimer.getInstance().resume();
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        initData();
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VideoCacheConfig.requestCodeFirst) {
            if (resultCode == Activity.RESULT_OK) {
                if (hideList != null) {
                    // The whole cached list is hidden using the media type of its first item, so
                    // every entry is treated as that type.
                    MediaHideManager.hideMediaItems(this, hideList, ((MediaItem) hideList.get(0)).getMediaType(), false);
                }
                finishWithResult();
                ScreenStateWatcher.needsRefresh = false;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Backing out of the questions returns the LockView to reset input instead of
                // finishing.
                lockView.restartForReset();
            }
        } else if (requestCode == VideoCacheConfig.requestCodeSecond && resultCode == Activity.RESULT_OK) {
            // Success under requestCodeSecond hands over to ResetPasswordActivity, whose own
            // success arrives under requestCodeThird below.
            ResetPasswordActivity.start(this, VideoCacheConfig.requestCodeThird);
        } else if (requestCode == 2020) {
            setResult(resultCode == Activity.RESULT_OK ? RESULT_OK : RESULT_CANCELED);
            AndroidUtil.end(this);
        } else if (requestCode == VideoCacheConfig.requestCodeThird && resultCode == Activity.RESULT_OK) {
            ScreenStateWatcher.needsRefresh = false;
            CountdownTimer.getInstance().reset();
            finishWithResult();
        }

    }

    @Override
    public void onBackPressed() {
        // Stored passwords survive a back press only when auth info exists or the question step
        // was skipped; otherwise the safe and hide passwords are both set to null.
        if (AppUtils.hasAuthInfo() || VideoPlayerPrefs.getInstance().isQuestionSkip()) {
            // do nothing
        } else {
            VideoPlayerPrefs.getInstance().setSafePassword(null);
            VideoPlayerPrefs.getInstance().setHidePassword(null);
        }
        // Whichever branch ran, the caller receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        AndroidUtil.end(this);
    }

}
