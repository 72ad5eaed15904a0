/*
 * Runs the splash screen that starts the app. It first requires storage or partial media access,
 * asking through PermissionHelper with request code 12306. On first launch it sets up ads and
 * starts media scans on a worker, and in every case hands the launch intent to MediaIntentHandler
 * after 500 ms. The IntentResultEvent that follows picks the next screen: result 0 waits out a
 * 1500 ms minimum and an interstitial before MainActivity, 1 opens the player or MainActivity, and
 * 2 shows a toast and then MainActivity.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import app.database.MediaIntentHandler;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.PermissionSettingsDialog;

import app.event.IntentResultEvent;

import eventbus.Subscribe;

import executor.TaskExecutors;

import java.util.List;

import app.media.util.AdManager;
import app.media.util.PermissionUtil;

import media.player.hd.video.player.R;

import app.mediasync.MediaScanner2;

import util.AppHolder;
import util.AppSettings;
import executor.BackgroundExecutor;
import util.StatusBarUtil;
import util.ToastUtil;

import dialog.AlertDialogHelper;

import app.media.util2.DialogFactory;
import app.media.util2.MediaHelper;
import app.media.util2.MusicPreferences;

import permission.PermissionHelper;
import app.permission.PermissionRequest;

public class WelcomeActivity extends BaseActivity {
    private long startTime;
    private boolean canGoBack = true;
    /**
     * Message 11 marks the end of the minimum splash time; messages with any other code are
     * ignored.
     */
    private Handler delayHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                onSplashFinished();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean isFirstActivity() {
        return true;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // A launch flagged start_for_provider closes at once, and returning true skips the rest of
        // setup.
        if (getIntent() != null && getIntent().getBooleanExtra("start_for_provider", false)) {
            AndroidUtil.end(this);
            return true;
        }
        // If the app is already initialised and this is neither the task root nor a view or send
        // intent, it goes straight to MainActivity instead of showing the splash again.
        if (!isTaskRoot() && AppHolder.getInstance().isInitialized() && !MediaHelper.isViewOrSendIntent(getIntent())) {
            AndroidUtil.start(this, MainActivity.class);
            finish();
            return true;
        }
        StatusBarUtil.initWindow(this);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        AdManager.applyEnterAdSetting(getIntent());
        // Recorded so that onIntentResult can work out how much of the minimum splash time is
        // left.
        startTime = SystemClock.elapsedRealtime();
        checkPermissionsAndProceed();
    }

    private void checkPermissionsAndProceed() {
        // Partial media access alone is enough to continue.
        if (PermissionUtil.hasPartialMediaAccess(this) || PermissionHelper.hasPermissions(this, PermissionUtil.getStoragePermissions())) {
            proceedToApp();
        } else {
            AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.createPermissionParams(this);
            // On Android 13 and later the request dialog gets a message specific to those
            // versions.
            if (AppSettings.isAtLeastT()) {
                builder.message = getResources().getString(R.string.permission_video_ask_after_T);
            }
            PermissionHelper.request(new PermissionRequest.Builder(this, 12306, PermissionUtil.getStoragePermissions())
                    .setDialogOptions(builder)
                    .build());
        }
    }

    public void proceedToApp() {
        // The AppHolder flag makes ad setup and scanning happen only once while it stays set;
        // later entries only forward the intent.
        if (!AppHolder.getInstance().isInitialized()) {
            AdManager.initAds(getApplicationContext());
            AppHolder.getInstance().setInitialized(true);
            initData();
        } else {
            forwardIntent(getIntent());
        }
    }

    private void forwardIntent(Intent intent) {
        // The intent is handled on the main thread after 500 ms.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaIntentHandler.handleIntent(getApplicationContext(), intent);
            }
        }, 500L);
    }

    @Subscribe
    public void onIntentResult(IntentResultEvent event) {
        switch (event.getResult()) {
            case 0:
                // keep the splash visible for at least 1500 ms
                long delta = 1500 - SystemClock.elapsedRealtime() + this.startTime;
                // For example, if 400 ms have passed, delta is 1100 and message 11 arrives 1100 ms
                // later; after 2000 ms delta is -500, which Math.max turns into 0.
                delayHandler.sendEmptyMessageDelayed(11, Math.max(0, delta));
                break;
            case 1:
                // Network items go straight to the player and local ones open MainActivity; either
                // way the splash then closes.
                if (event.getItem().isNetwork()) {
                    VideoPlayActivity.startVideo(this, true, false);
                } else {
                    AndroidUtil.start(this, MainActivity.class);
                }
                AndroidUtil.end(this);
                break;
            case 2:
                ToastUtil.show(getApplicationContext(), R.string.music_not_scanned);
                AndroidUtil.start(this, MainActivity.class);
                AndroidUtil.end(this);
                break;
        }
    }

    private void startMainActivity() {
        // Drops any pending message 11 so onSplashFinished cannot run again after leaving.
        delayHandler.removeCallbacksAndMessages(null);
        AndroidUtil.start(this, MainActivity.class);
        AndroidUtil.end(this);
    }

    private void onSplashFinished() {
        // MainActivity is started only from the interstitial callback.
        AdManager.showMainInterstitial(this, new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        });
    }

    private void initData() {
        TaskExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The first-start flag is read before scanning: audio is always scanned, but video
                // only when this is not the first start.
                boolean isFirstStart = MusicPreferences.getInstance().isFirstStart();
                MediaScanner2.getInstance().scanAudioAsync(false);
                if (!isFirstStart) {
                    MediaScanner2.getInstance().scanVideoAsync();
                }
                // The intent is forwarded from the worker once both scans have been started.
                forwardIntent(getIntent());
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back is honoured only while canGoBack is true.
        if (canGoBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12306) {
            // Coming back from the permission screen without either kind of access closes the
            // splash; otherwise startup continues.
            if (!PermissionUtil.hasPartialMediaAccess(this) && !PermissionHelper.hasPermissions(this, PermissionUtil.getStoragePermissions())) {
                finish();
            } else {
                proceedToApp();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean allowAppOpenAdShown() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running splash is forwarded the same way, after 500 ms.
        forwardIntent(intent);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // The grant callback checks access again itself, because the granted permissions may not
        // cover everything that was requested.
        if (PermissionUtil.hasPartialMediaAccess(this) || PermissionHelper.hasPermissions(this, PermissionUtil.getStoragePermissions())) {
            proceedToApp();
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // With partial media access nothing more is shown.
        if (PermissionUtil.hasPartialMediaAccess(this)) {
            return;
        }
        PermissionSettingsDialog.Builder permissionBuilder = new PermissionSettingsDialog.Builder(this);
        AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.createPermissionParams(this);
        if (AppSettings.isAtLeastT()) {
            builder.message = getResources().getString(R.string.permission_video_ask_after_T) + "\n" + getResources().getString(R.string.welcome_permission_tip);
        }
        permissionBuilder.setParams(builder);
        // The settings dialog reuses request code 12306, so its result lands in onActivityResult
        // and is checked there.
        permissionBuilder.setRequestCode(12306);
        permissionBuilder.build().show();
    }
}
