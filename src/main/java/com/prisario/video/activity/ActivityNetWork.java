/*
 * Screen for entering a video link to download or stream, with preview and watch-history panels
 * and a bottom playback controller. The input box is filled from the clipboard or the last
 * detected link through restoreInputUrl, which runs on every clipboard change and shortly after
 * each resume. The download button may first ask once for a permission; pendingPermissionResult
 * carries that request across the trip to the system screen so that onResume can start the
 * download on return.
 */
package com.prisario.video.activity;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import display.MediaDisplayEvent;

import app.download.DownloadUtils;

import eventbus.Subscribe;

import media.player.hd.video.player.R;

import executor.BackgroundExecutor;
import util.DensityUtil;
import util.DrawableUtils;
import util.EditTextTint;
import util.ViewUtil;

import dialog.AlertDialogHelper;
import refresh.AppRefresher;

import app.media.util.ColorUtils;

import helper.ClipboardMonitor;
import app.media.util2.DialogFactory;
import app.media.util2.VideoPlayerPrefs;

import app.permission.PermissionChecker;
import permission.PermissionState;

import video.dialog2.VideoDialogs;

import app.player.PlayerManager;

import app.media.DownloadPreviewFragment;
import app.media.WatchHistoryFragment;
import app.localmusic.MusicControlFragment;
import app.video.ui.VideoToAudioControlFragment;

import app.theme.ThemeStyle;

public class ActivityNetWork extends BaseActivity implements View.OnClickListener, ClipboardMonitor.Listener {
    private CustomToolbarLayout toolbarLayout;
    private EditText urlInput;
    /**
     * Set when the user agrees to grant the permission. onResume reads it to start the postponed
     * download and then clears it.
     */
    private boolean pendingPermissionResult;

    private void startDownloadFromInput() {
        // Sends the input with leading and trailing whitespace trimmed, whereas play removes
        // whitespace through VideoDialogs.
        DownloadUtils.startDownload(this, urlInput.getText().toString().trim());
    }

    /**
     * A clipboard URL that differs from the stored link wins: it becomes the stored link and
     * replaces the input. Otherwise an empty input is filled with the stored link, while a
     * non-empty input, whitespace removed, overwrites the stored link. An empty stored link with
     * no new clipboard URL leaves everything unchanged.
     */
    private void restoreInputUrl() {
        String lastUrl = VideoPlayerPrefs.getInstance().getVideoLinkDetected();
        String clipText = ClipboardMonitor.getInstance().getClipboardText(this);
        if (!TextUtils.isEmpty(clipText) && VideoDialogs.isUrl(clipText) && !TextUtils.equals(clipText, lastUrl)) {
            VideoPlayerPrefs.getInstance().setVideoLinkDetected(clipText);
            urlInput.setText(clipText);
        } else if (!TextUtils.isEmpty(lastUrl)) {
            String cleanedInput = VideoDialogs.removeWhitespace(urlInput.getText().toString());
            if (TextUtils.isEmpty(cleanedInput)) {
                urlInput.setText(lastUrl);
            } else {
                VideoPlayerPrefs.getInstance().setVideoLinkDetected(cleanedInput);
            }
        }
    }

    private void showPermissionDialog(PermissionChecker checker, PermissionState state) {
        AlertDialogHelper.AlertDialogBuilder dialogBuilder = DialogFactory.create(this);
        dialogBuilder.title = getString(R.string.float_window_permission_title);
        dialogBuilder.message = getString(R.string.video_permission_notification);
        dialogBuilder.positiveText = getString(R.string.grant_permission);
        dialogBuilder.negativeText = getString(R.string.cancel);
        // Not cancelable, so the user must pick one of the two buttons and the download is never
        // silently dropped.
        dialogBuilder.cancelable = false;

        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set before the request because the system permission screen pauses
                // this activity, and onResume on return starts the download whether or not access
                // was granted.
                pendingPermissionResult = true;
                checker.request(ActivityNetWork.this, state);
                AppRefresher.refresh();
            }
        };

        dialogBuilder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining still downloads at once, only without the permission.
                pendingPermissionResult = false;
                startDownloadFromInput();
                dialog.dismiss();
            }
        };

        AlertDialogHelper.show(this, dialogBuilder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_network;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setTitleRes(this, R.string.input_video_stream_title);

        urlInput = rootView.findViewById(R.id.tv_download);
        findViewById(R.id.ll_download).setOnClickListener(this);
        findViewById(R.id.ll_play).setOnClickListener(this);

        // Fragments are added only on a fresh start, since after a restore the fragment manager
        // brings them back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_download_pre, new DownloadPreviewFragment(), DownloadPreviewFragment.class.getName())
                    .replace(R.id.fl_history_pre, new WatchHistoryFragment(), WatchHistoryFragment.class.getName())
                    .replace(R.id.music_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commitAllowingStateLoss();
        }

        ClipboardMonitor.getInstance().addListener(this);
        // The listener is added before monitoring starts, so the first detected change already
        // reaches restoreInputUrl.
        ClipboardMonitor.getInstance().start(this);
        // Syncs the controller containers now, because display events arrive only on later
        // changes.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tagObj, View attachedView) {
        if ("inputEdit".equals(tagObj)) {
            EditTextTint.tint((EditText) attachedView, themeStyle.getAccentColor(), themeStyle.getLinkColor());
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(DensityUtil.dpToPx(this, 8f));
            // Rounded 8dp field: light themes get a solid light grey, dark themes a faint
            // translucent white.
            gradientDrawable.setColor(themeStyle.isLightTheme() ? 0xfff1f2f4 : 0x1affffff);
            ViewUtil.setBackground(attachedView, gradientDrawable);
            return true;
        } else if ("downloadBtn".equals(tagObj)) {
            ViewUtil.setBackground(attachedView, DrawableUtils.createRoundedDrawable(ColorUtils.withAlpha(themeStyle.getLinkColor(), 0.1f), 0x33ffffff, DensityUtil.dpToPx(this, 6f)));
            return true;
        } else if ("playBtn".equals(tagObj)) {
            ViewUtil.setBackground(attachedView, DrawableUtils.createRoundedDrawable(themeStyle.getLinkColor(), 0x33ffffff, DensityUtil.dpToPx(this, 6f)));
            return true;
        }
        return super.interpretTag(themeStyle, tagObj, attachedView);
    }

    @Override
    public void onClick(View clickedView) {
        int id = clickedView.getId();
        if (id == R.id.ll_download) {
            PermissionChecker permissionChecker = PermissionChecker.getInstance();
            PermissionState permState = permissionChecker.checkState(this, 32);
            // The dialog appears only when the permission is not granted and has never been
            // offered. The shown flag is saved before displaying, so it is offered at most once
            // ever, and later clicks download directly.
            if (permState.getResult() != 0 && !VideoPlayerPrefs.getInstance().isPostNotificationPermissionShown()) {
                VideoPlayerPrefs.getInstance().markPostNotificationPermissionShown();
                showPermissionDialog(permissionChecker, permState);
            } else {
                startDownloadFromInput();
            }
        } else if (id == R.id.ll_play) {
            // Plays the link straight away with all whitespace removed from the input.
            DownloadUtils.playUrl(this, VideoDialogs.removeWhitespace(urlInput.getText().toString()), true);
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent display) {
        // type 3 shows the music controller, type 4 the video controller
        switch (display.getDisplay().getType()) {
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClipboardTextChanged(CharSequence clipText) {
        restoreInputUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops clipboard monitoring together with the screen.
        ClipboardMonitor.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clipboard is read 200 ms after resume, not immediately, so the refill happens once
        // the screen is back in front.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreInputUrl();
            }
        }, 200L);

        // Completes a download postponed by the permission dialog, clearing the flag so it runs
        // once only.
        if (pendingPermissionResult) {
            startDownloadFromInput();
            pendingPermissionResult = false;
        }
    }
}
