/*
 * Lets the user pick a lock style (pattern or number), a lock timing option and set or reset
 * security info, with every choice stored in the VideoPlayerPrefs singleton. bindView wires the
 * click listeners, migrates a legacy lock flag once, then calls updateViews, which turns the
 * stored prefs into the selected state of each icon. onClick either writes a pref and refreshes,
 * or opens LockActivity with request code 2020, whose OK result triggers the refresh in
 * onActivityResult. onResume may reopen LockActivity under a second request code; cancelling that
 * one closes this screen with RESULT_CANCELED.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.media.util.AppUtils;
import app.media.util2.VideoCacheConfig;
import app.media.util2.VideoPlayerPrefs;
import app.playback.ScreenStateWatcher;
import app.setting.ActionType;
import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import util.DrawableUtils;

public class SecuritySettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Icons whose selected state mirrors stored prefs; all of these views are looked up in
     * bindView and must be set before updateViews runs.
     */
    private ImageView numberLockIcon;

    private ImageView lockImmediatelyIcon;
    private ImageView lockLaterIcon;
    private ImageView lockLeaveIcon;
    private TextView changeSecurityText;
    private ImageView patternLockIcon;

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("blockColor".equals(tag)) {
            view.setBackground(DrawableUtils.createRoundRect(40.0f, themeStyle.isToolbarVisible() ? Color.WHITE : 234881023));
            return true;
        } else if ("activityBackgroundColor".equals(tag)) {
            Drawable backgroundDrawable;
            if (themeStyle.isToolbarVisible()) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                // Both gradient stops use the same color, so the gradient draws as a solid fill
                // and its orientation has no visible effect.
                int color = -526343;
                gradientDrawable.setColors(new int[]{color, color});
                backgroundDrawable = gradientDrawable;
            } else {
                backgroundDrawable = themeStyle.getBackgroundDrawable();
            }
            view.setBackground(backgroundDrawable);
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // The toolbar back button does exactly what onBackPressed does: report RESULT_OK, then end
        // the activity.
        customToolbarLayout.initToolbar(this, getString(R.string.security_settings), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecuritySettingActivity.this.setResult(Activity.RESULT_OK);
                AndroidUtil.end(SecuritySettingActivity.this);
            }
        });

        View patternLockStyleLayout = findViewById(R.id.pattern_lock_style_layout);
        patternLockStyleLayout.setOnClickListener(this);
        patternLockIcon = findViewById(R.id.pattern_lock_style_icon);
        View numberLockStyleLayout = findViewById(R.id.number_lock_style_layout);
        numberLockStyleLayout.setOnClickListener(this);
        numberLockIcon = findViewById(R.id.number_lock_style_icon);
        View lockImmediatelyLayout = findViewById(R.id.lock_immediately_layout);
        lockImmediatelyLayout.setOnClickListener(this);
        lockImmediatelyIcon = findViewById(R.id.lock_immediately_icon);
        View lockLaterLayout = findViewById(R.id.lock_later_layout);
        lockLaterLayout.setOnClickListener(this);
        lockLaterIcon = findViewById(R.id.lock_later_icon);
        View changeSecurityLayout = findViewById(R.id.change_security_layout);
        changeSecurityLayout.setOnClickListener(this);
        lockLeaveIcon = findViewById(R.id.lock_leave_icon);
        findViewById(R.id.lock_leave_layout).setOnClickListener(this);
        findViewById(R.id.lock_later_layout).setOnClickListener(this);
        changeSecurityText = findViewById(R.id.change_security_text);
        findViewById(R.id.change_password_layout).setOnClickListener(this);

        // One-time migration: when the legacy immediate-lock flag is set and the update marker is
        // not, the new timing pref is set to TYPE_IMMEDIATELY. The marker is then set so later
        // runs skip this step and cannot overwrite a choice the user made after migrating.
        if (VideoPlayerPrefs.getInstance().isLockImmediately() && !VideoPlayerPrefs.getInstance().isLockUpdate()) {
            VideoPlayerPrefs.getInstance().setNewLockImmediately(ActionType.TYPE_IMMEDIATELY.getValue());
            VideoPlayerPrefs.getInstance().setLockUpdate(true);
        }
        // Must follow the view lookups above, since updateViews dereferences every icon field.
        updateViews();
    }

    /**
     * Lock style 1 selects the number icon; any other stored value, including 0, selects the
     * pattern icon. For timing, only exact matches select the immediate or later icon, and every
     * other value, TYPE_LEAVE among them, selects the leave icon. The label reads reset when
     * AppUtils reports stored auth info, set-up otherwise.
     */
    private void updateViews() {
        if (VideoPlayerPrefs.getInstance().getLockStyle() == 1) {
            numberLockIcon.setSelected(true);
            patternLockIcon.setSelected(false);
        } else {
            numberLockIcon.setSelected(false);
            patternLockIcon.setSelected(true);
        }
        if (VideoPlayerPrefs.getInstance().getNewLockImmediately() == ActionType.TYPE_IMMEDIATELY.getValue()) {
            lockImmediatelyIcon.setSelected(true);
            lockLaterIcon.setSelected(false);
            lockLeaveIcon.setSelected(false);
        } else if (VideoPlayerPrefs.getInstance().getNewLockImmediately() == ActionType.TYPE_AFTER.getValue()) {
            lockImmediatelyIcon.setSelected(false);
            lockLaterIcon.setSelected(true);
            lockLeaveIcon.setSelected(false);
        } else {
            lockImmediatelyIcon.setSelected(false);
            lockLaterIcon.setSelected(false);
            lockLeaveIcon.setSelected(true);
        }
        if (AppUtils.hasAuthInfo()) {
            changeSecurityText.setText(R.string.reset_secrecy);
        } else {
            changeSecurityText.setText(R.string.secrecy_setting);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_security_settings;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 2020 is the request code of every LockActivity launch from onClick; only an OK result
        // refreshes, so a cancelled flow leaves the views unchanged.
        if (requestCode == 2020 && resultCode == Activity.RESULT_OK) {
            updateViews();
        }
        // The requestCodeDelete launch comes from onResume; cancelling it ends this screen as well
        // and passes RESULT_CANCELED to the caller.
        if (requestCode == VideoCacheConfig.requestCodeDelete && resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is reported even when nothing was changed.
        setResult(Activity.RESULT_OK);
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_password_layout:
                LockActivity.startReset(this, 2020);
                return;
            case R.id.change_security_layout:
                if (AppUtils.hasAuthInfo()) {
                    LockActivity.startResetSecurity(this, 2020);
                    return;
                } else {
                    LockActivity.startSetSecurity(this, 2020);
                    return;
                }
            case R.id.lock_immediately_layout:
                // Tapping the option that is already selected returns without writing the pref or
                // redrawing.
                if (VideoPlayerPrefs.getInstance().getNewLockImmediately() != ActionType.TYPE_IMMEDIATELY.getValue()) {
                    VideoPlayerPrefs.getInstance().setNewLockImmediately(ActionType.TYPE_IMMEDIATELY.getValue());
                    break;
                } else {
                    return;
                }
            case R.id.lock_later_layout:
                if (VideoPlayerPrefs.getInstance().getNewLockImmediately() != ActionType.TYPE_AFTER.getValue()) {
                    VideoPlayerPrefs.getInstance().setNewLockImmediately(ActionType.TYPE_AFTER.getValue());
                    break;
                } else {
                    return;
                }
            case R.id.lock_leave_layout:
                if (VideoPlayerPrefs.getInstance().getNewLockImmediately() != ActionType.TYPE_LEAVE.getValue()) {
                    VideoPlayerPrefs.getInstance().setNewLockImmediately(ActionType.TYPE_LEAVE.getValue());
                    break;
                } else {
                    return;
                }
            case R.id.number_lock_style_layout:
                // The number style is switched only when a hide password is stored. Otherwise
                // LockActivity.startOther runs first and the style is left unchanged here,
                // although an OK result still refreshes the views.
                if (!TextUtils.isEmpty(VideoPlayerPrefs.getInstance().getHidePassword())) {
                    VideoPlayerPrefs.getInstance().setLockStyle(1);
                    break;
                } else {
                    LockActivity.startOther(this, 2020);
                    return;
                }
            case R.id.pattern_lock_style_layout:
                // Same pattern as the number style, but guarded by the stored safe password; style
                // 0 is the value updateViews shows as pattern.
                if (!TextUtils.isEmpty(VideoPlayerPrefs.getInstance().getSafePassword())) {
                    VideoPlayerPrefs.getInstance().setLockStyle(0);
                    break;
                } else {
                    LockActivity.startOther(this, 2020);
                    return;
                }
            default:
                return;
        }
        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, and this class never clears the flag, so the lock screen
        // reopens on each resume while it stays set.
        if (ScreenStateWatcher.needsRefresh) {
            startActivityForResult(new Intent(this, LockActivity.class), VideoCacheConfig.requestCodeDelete);
        }
    }
}
