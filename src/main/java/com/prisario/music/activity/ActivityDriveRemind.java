/*
 * Shows a warning screen before drive mode, with cancel and confirm buttons on a rounded
 * background. Cancel just goes back. Confirm clears the drive-warning preference, so
 * ActivityDriveMode.open skips this screen from then on, then closes this screen and starts drive
 * mode. Both system bar overrides return false, which keeps the status and navigation bars in
 * their non-light style.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.media.util2.MusicPreferences;

import media.player.hd.video.player.R;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import util.DensityUtil;
import util.DrawableUtils;
import util.ViewUtil;

public class ActivityDriveRemind extends BaseActivity implements View.OnClickListener {

    @Override
    protected boolean isUseBlackStatusTextBar(ThemeStyle themeStyle) {
        return false;
    }

    @Override
    public boolean isNavigationBarWhite(ThemeStyle themeStyle) {
        return false;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        TextView warning_cancel = rootView.findViewById(R.id.drive_warning_cancel);
        TextView warning_confirm = rootView.findViewById(R.id.drive_warning_confirm);
        int linkColor = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
        int radius = DensityUtil.dp2px(this, 100.0f);
        // Cancel gets a translucent white outline and confirm a fill in the theme's link colour.
        // Both use a 100 dp radius, so the ends are fully rounded.
        ViewUtil.setBackground(warning_cancel, DrawableUtils.createStrokeSelector(radius, DensityUtil.dp2px(this, 2.0f), 0x99FFFFFF, 0x33FFFFFF));
        ViewUtil.setBackground(warning_confirm, DrawableUtils.createRoundSelector(linkColor, 0x33FFFFFF, radius));
        warning_cancel.setTextColor(0x99FFFFFF);
        warning_cancel.setOnClickListener(this);
        warning_confirm.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_remind;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.drive_warning_cancel) {
            onBackPressed();
        } else if (id == R.id.drive_warning_confirm) {
            MusicPreferences.getInstance().setDriveWarning(false);
            // Finishes before starting drive mode, so back from drive mode does not return to this
            // warning.
            finish();
            AndroidUtil.start(this, ActivityDriveMode.class);
        }
    }
}
