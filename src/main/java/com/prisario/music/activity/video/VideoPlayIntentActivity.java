/*
 * Plays a video handed in by an Intent once partial media access or the storage permissions are
 * there. bindView checks access and either passes the intent to MediaIntentHandler or starts a
 * permission request with code 12306. The answer returns through onPermissionsGranted,
 * onPermissionsDenied or, from the settings dialog, onActivityResult, and each of these checks
 * access again. MediaIntentHandler's outcome arrives as an IntentResultEvent, which decides which
 * screen opens next and whether this one closes.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.database.MediaIntentHandler;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.SettingsDialog;

import eventbus.Subscribe;

import java.util.List;

import app.media.util.AdManager;
import app.media.util.PermissionUtil;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.AppSettings;
import util.ToastUtil;

import dialog.AlertDialogHelper;

import app.media.util2.DialogFactory;

import locale.LocaleUtils;

import permission.PermissionHelper;
import app.permission.PermissionRequest;

import app.event.IntentResultEvent;

public class VideoPlayIntentActivity extends BaseActivity {

    private void checkPermissionsAndPlay() {
        // Partial media access is treated as enough to play, with no further request.
        if (PermissionUtil.hasPartialMediaAccess(this) || PermissionHelper.hasPermissions(this, PermissionUtil.getStoragePermissions())) {
            playVideo();
        } else {
            AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.create(this);
            // With the ask-after setting on, the request dialog shows a video-specific message.
            if (AppSettings.isPermissionAskAfter()) {
                builder.message = this.getResources().getString(R.string.permission_video_ask_after_T);
            }
            PermissionHelper.request(new PermissionRequest.Builder(this, 12306, PermissionUtil.getStoragePermissions()).setDialogOptions(builder).build());
        }
    }

    public void playVideo() {
        MediaIntentHandler.handleIntent(this, getIntent());
    }

    @Subscribe
    public void onIntentResult(IntentResultEvent event) {
        final int result = event.getResult();
        // Result 1 opens the player for a network item and the main screen otherwise; 2 shows a
        // not-scanned toast and opens the main screen; 0 only closes. All three end this activity.
        switch (result) {
            case 1: {
                if (event.getItem().isNetwork()) {
                    VideoPlayActivity.startVideo(this, true, false);
                } else {
                    AndroidUtil.start(this, MainActivity.class);
                }
            }
            break;

            case 2: {
                ToastUtil.show(getApplicationContext(), R.string.music_not_scanned);
                AndroidUtil.start(this, MainActivity.class);
            }
            break;

            case 0:
                break;

            default:
                // Unknown results leave the activity open.
                return;
        }
        AndroidUtil.end(this);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        checkPermissionsAndPlay();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_play_splash_activity;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        LocaleUtils.apply(this, savedInstanceState);
        // Runs on every launch, before the one-time ad setup below.
        AdManager.markExternalLaunch(getIntent());
        // Ads start only when this is not the first activity and AppHolder is not yet marked
        // initialized. Returning false lets the layout be set as usual.
        if (!isFirstActivity() && !AppHolder.getInstance().isInitialized()) {
            AdManager.initAds(this);
            AppHolder.getInstance().setInitialized(true);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the code given to the settings dialog; with access the video plays, and
            // without it this screen closes.
            case 12306:
                if (PermissionUtil.hasPartialMediaAccess(this) || PermissionHelper.hasPermissions(this, PermissionUtil.getStoragePermissions())) {
                    playVideo();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // Partial access needs no settings dialog.
        if (PermissionUtil.hasPartialMediaAccess(this)) return;
        SettingsDialog.Builder builder = new SettingsDialog.Builder(this);
        AlertDialogHelper.AlertDialogBuilder dialogBuilder = DialogFactory.create(this);
        if (AppSettings.isPermissionAskAfter()) {
            dialogBuilder.message = this.getResources().getString(R.string.permission_video_ask_after_T) + "\n" + getResources().getString(R.string.welcome_permission_tip);
        }
        builder.setDialogBuilder(dialogBuilder);
        // The same code 12306 sends the settings dialog's return to onActivityResult.
        builder.setRequestCode(12306);
        SettingsDialog settingsDialog = builder.build();
        settingsDialog.show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // Access is checked again rather than trusting the granted list; if it is still missing,
        // this is handled as a denial.
        if (PermissionUtil.hasPartialMediaAccess(this) || PermissionHelper.hasPermissions(this, PermissionUtil.getStoragePermissions())) {
            playVideo();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }
}
