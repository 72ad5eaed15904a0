/*
 * Lets the user choose a start and end inside one video and writes that span to a new file through
 * a trim launcher. bindView wires the range view, the surface and a range player, and the controls
 * stay disabled until the player reports onPrepared. Range fractions from the range view are
 * multiplied by the item's duration to get millisecond positions for seeking, for the time labels
 * and for the cut. Saving goes through a name dialog and then startCut, while progress, doFinish
 * and error update a progress dialog and the cutting flag that blocks a second cut. After a
 * successful cut the output file is scanned into the media store and a share dialog offers to
 * share it or close the screen.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.media.util.AppUtils;
import app.media.util.PermissionUtil;
import app.media.util2.DownloadDirs;
import app.media.util2.TimeFormatter;
import app.media.util2.VideoCacheConfig;
import app.mediasync.MediaScanner2;
import app.setting.ThumbLoader;
import app.trim.TrimLauncher;
import app.video.VideoRangePlayer;
import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import util.DateUtil;
import util.DebugConfig;
import util.StatusBarUtil;
import util.ToastUtil;

import task.DelayedTasks;

import video.dialog2.CutProgressDialog;
import video.dialog2.CutShareDialog;
import video.dialog2.CutVideoDialog;
import video.dialog2.VideoDialogs;

/**
 * Screen for picking a sub-range of one video and cutting it out. It listens to the range view,
 * the range player, the thumbnail loader and the ffmpeg cut callbacks. getDuration() is treated
 * throughout as the video's total length in milliseconds.
 */
public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.OnViewRangeChangedListener, VideoRangePlayer.Callback, View.OnClickListener, ThumbLoader.Callback, VTAFfmpegServiceWrapper.CutCallback {
    /**
     * Relies on mediaItem already being set by interceptBeforeSetContentView, because the title,
     * player preparation and thumbnail load all read it here.
     */
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusSpace(findViewById(R.id.status_bar_space));
        findViewById(R.id.title_back).setOnClickListener(this);
        this.saveButton = (ImageView) findViewById(R.id.title_save);
        this.saveButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(this.mediaItem.getTitle2());
        this.playButton = (ImageView) findViewById(R.id.video_cut_play);
        this.playButton.setOnClickListener(this);
        this.cutContainer = findViewById(R.id.video_cut_container);
        this.cutContainer.setOnClickListener(this);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        this.videoSurface = surfaceView;
        surfaceView.getHolder().addCallback(this);
        VideoCutRangeView videoCutRangeView = (VideoCutRangeView) findViewById(R.id.video_cut_range_view);
        this.rangeView = videoCutRangeView;
        videoCutRangeView.setOnViewRangeChangedListener(this);
        this.startTimeView = (TextView) findViewById(R.id.start_time);
        this.endTimeView = (TextView) findViewById(R.id.end_time);
        this.selectTimeView = (TextView) findViewById(R.id.select_time);
        VideoRangePlayer videoRangePlayer = new VideoRangePlayer();
        this.playerController = videoRangePlayer;
        videoRangePlayer.setCallback(this);
        this.playerController.prepare(this.mediaItem);
        // Every view used by setControlsEnabled must be looked up before this call, or it
        // dereferences null; the controls stay disabled until onPrepared enables them.
        setControlsEnabled(false);
        ThumbLoader thumbLoader = new ThumbLoader();
        this.previewLoader = thumbLoader;
        thumbLoader.setCallback(this);
        // The loaded bitmap comes back through onBitmapReady, which hands it to the range view.
        this.previewLoader.loadThumb(this.rangeView, this.mediaItem);
    }

    /**
     * Marks the cut as finished, pushes the dialog to 100, then asks the media scanner to index
     * outputPath. onScanCompleted can arrive off the main thread, so its dialog and fragment work
     * is posted with runOnUiThread.
     */
    public void doFinish() {
        this.cutting = false;
        CutProgressDialog cutProgressDialog = this.progressFragment;
        if (cutProgressDialog != null && cutProgressDialog.isVisible()) {
            this.progressFragment.setProgress(100);
        }
        MediaScannerConnection.scanFile(this, new String[]{this.outputPath}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
            }

            public void onScanCompleted(final String path, Uri uri) {
                VideoCutActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // A null path means the scan did not yield a file, so the user gets the
                        // error toast and the screen closes. Otherwise the progress dialog closes,
                        // the video library is rescanned and the share dialog opens.
                        if (path != null) {
                            if (VideoCutActivity.this.progressFragment != null && VideoCutActivity.this.progressFragment.isVisible()) {
                                VideoCutActivity.this.progressFragment.dismissAllowingStateLoss();
                            }
                            MediaScanner2.getInstance().scanVideoAsync();
                            CutShareDialog newInstance = CutShareDialog.newInstance(path);
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity has saved its instance state.
                            VideoCutActivity.this.getSupportFragmentManager().beginTransaction().add(newInstance, null).commitAllowingStateLoss();
                            newInstance.setListener(new CutShareDialog.CutShareListener() {
                                public void onShare(String path) {
                                    MediaItem mediaItem = new MediaItem();
                                    // Only the type and the path are filled in, which is all this
                                    // item carries into shareItem.
                                    mediaItem.setMediaType(1);
                                    mediaItem.setPath(path);
                                    AppUtils.shareItem(VideoCutActivity.this, mediaItem);
                                    // Sharing and confirming both end the activity, so the screen
                                    // never returns to editing after a successful cut.
                                    AndroidUtil.end(VideoCutActivity.this);
                                }

                                public void onConfirm() {
                                    AndroidUtil.end(VideoCutActivity.this);
                                }
                            });
                            return;
                        }
                        ToastUtil.show(VideoCutActivity.this, R.string.video_cut_error);
                        AndroidUtil.end(VideoCutActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Clears the busy flag so a new cut may be started, closes the progress dialog and says that
     * the cut failed.
     */
    public void error() {
        this.cutting = false;
        if (this.progressFragment != null && this.progressFragment.isVisible()) {
            this.progressFragment.dismissAllowingStateLoss();
        }
        ToastUtil.show(this, R.string.video_cut_error);
    }

    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    /**
     * Reads the "video" extra that start() puts in. If it is missing, an item from
     * createForType(1) is used instead, so later calls such as getDuration and getTitle2 never run
     * on null.
     */
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Keep the screen on and lay the content out behind the system bars
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        MediaItem item = (MediaItem) getIntent().getParcelableExtra("video");
        this.mediaItem = item;
        if (item == null) {
            this.mediaItem = MediaItem.createForType(1);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    public boolean isNavigationBarWhite(ThemeStyle theme) {
        return false;
    }

    /**
     * The index is ignored, so every bitmap that arrives replaces the one already on the range
     * view.
     */
    public void onBitmapReady(int index, MediaItem item, Bitmap bitmap) {
        this.rangeView.setScrollPaintBitmap(bitmap);
    }

    /**
     * Tapping the video area toggles play and pause, while the play button only starts playback.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                return;
            case R.id.title_save:
                showSaveNameDialog();
                return;
            case R.id.video_cut_container:
                this.playerController.togglePlayPause();
                return;
            case R.id.video_cut_play:
                this.playerController.play();
                return;
            default:
                return;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Releases the player and the thumbnail loader and asks the ffmpeg wrapper to kill its task,
     * so a cut still running when the screen closes is stopped too.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.playerController.release();
        this.previewLoader.release();
        VTAFfmpegServiceWrapper.get().killTask();
    }

    /**
     * Only drags by the user seek. For example, left 0.25 on a 60000 ms video seeks to 15000 ms.
     */
    public void onLeftRangeChanged(VideoCutRangeView view, boolean byUser, float left) {
        if (byUser) {
            this.playerController.seekAndPlay((int) (left * this.mediaItem.getDuration()), false);
        }
    }

    protected void onPause() {
        super.onPause();
        this.playerController.pause();
    }

    public void onPlayingChanged(boolean isPlaying) {
        // 8 is View.GONE and 0 is View.VISIBLE, so the play button is shown only while playback is
        // stopped.
        this.playButton.setVisibility(isPlaying ? 8 : 0);
    }

    /**
     * Resets the labels to the whole video, from 0 to 1. isLeftOrRight is false here, so the
     * player's range is not pushed. The call then enables the controls and starts and pauses the
     * player.
     */
    public void onPrepared(final MediaItem item) {
        this.playerController.play();
        onRangeChanged(this.rangeView, false, 0.0f, 1.0f);
        setControlsEnabled(true);
        // The minimum selection is one second expressed as a fraction. For example, a 20000 ms
        // video gives 0.05.
        this.rangeView.setMinRange(1000.0f / item.getDuration());
        // Posting delays the sizing until the parent has been laid out, so its width and height
        // are real values.
        this.videoSurface.post(new Runnable() {
            public void run() {
                // Fit the surface inside its parent while keeping the video's aspect ratio
                View parent = (View) VideoCutActivity.this.videoSurface.getParent();
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();
                int videoWidth = item.getWidth();
                int videoHeight = item.getHeight();
                // Compares the aspect ratios without division by cross-multiplying. Example: a
                // 1080x1920 parent and a 1920x1080 video give 1166400 against 3686400, so the else
                // branch keeps the width of 1080 and sets the height to 1166400/1920, which is
                // 607.
                int parentBest = parentWidth * videoHeight;
                int videoBest = parentHeight * videoWidth;
                if (parentBest > videoBest) {
                    parentWidth = (int) ((float) videoBest / videoHeight);
                } else {
                    parentHeight = (int) ((float) parentBest / videoWidth);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) VideoCutActivity.this.videoSurface.getLayoutParams();
                layoutParams.width = parentWidth;
                layoutParams.height = parentHeight;
                VideoCutActivity.this.videoSurface.setLayoutParams(layoutParams);
            }
        });
        this.playerController.pause();
    }

    public void onProgress(int millis) {
        // Turns the playback position into a cursor fraction. For example, 30000 ms of 120000 ms
        // gives 0.25.
        float cursorPosition = (float) millis / this.mediaItem.getDuration();
        this.rangeView.setCursorPosition(cursorPosition, false);
    }

    /**
     * Converts both fractions to milliseconds. The player's range is updated only when
     * isLeftOrRight is true and a value actually differs, but the labels always update. Example:
     * 0.1 and 0.6 on a 50000 ms video give 5000, 30000 and a selection of 25000.
     */
    public void onRangeChanged(VideoCutRangeView view, boolean isLeftOrRight, float left, float right) {
        if (DebugConfig.DEBUG) {
            Log.e("VideoCutActivity", "onViewRangeChanged left:" + left + " right:" + right);
        }
        int startMillis = (int) (left * this.mediaItem.getDuration());
        int endMillis = (int) (right * this.mediaItem.getDuration());
        if (isLeftOrRight) {
            if (this.playerController.getRangeStart() != startMillis) {
                this.playerController.setRangeStart(startMillis);
            }
            if (this.playerController.getRangeEnd() != endMillis) {
                this.playerController.setRangeEnd(endMillis);
            }
        }
        this.startTimeView.setText(TimeFormatter.format(startMillis));
        this.endTimeView.setText(TimeFormatter.format(endMillis));
        this.selectTimeView.setText(getString(R.string.cut_video_select_time, TimeFormatter.format(endMillis - startMillis)));
    }

    public void onRequestVideoAndAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestVideoAndAudioPermissionResult(requestCode, permissions, grantResults);
        // Request code 10001 closes the screen whatever the grant results were.
        if (requestCode == 10001) {
            finish();
        }
    }

    protected void onResume() {
        super.onResume();
        // playerFailed is set only by the delayed task in onReset. Returning to the screen after
        // that without storage permission closes it.
        if (this.playerFailed && !PermissionUtil.hasStoragePermission(this)) {
            finish();
        }
    }

    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        StatusBarUtil.setLightStatusBar(this, false);
    }

    public void progress(int progress) {
        // Any progress report also sets cutting. Only values above zero reach the dialog, and
        // reports that arrive before the dialog is visible are dropped.
        this.cutting = true;
        CutProgressDialog cutProgressDialog = this.progressFragment;
        if (cutProgressDialog != null && cutProgressDialog.isVisible() && progress > 0) {
            this.progressFragment.setProgress(progress);
        }
    }

    public void onReset() {
        // After a 500 ms delay, the permission dialog is shown and playerFailed is set only when
        // the video's path lies in a download directory.
        DelayedTasks.post("onPlayerError", new Runnable() {
            public void run() {
                if (DownloadDirs.isDownloadPath(VideoCutActivity.this.mediaItem.getPath2())) {
                    VideoDialogs.showOpenVideoPermissionDialog(VideoCutActivity.this);
                    VideoCutActivity.this.playerFailed = true;
                }
            }
        }, 500L);
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The player gets its display only when the surface exists. surfaceDestroyed does not
        // detach it.
        this.playerController.setDisplay(surfaceHolder);
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    private TextView endTimeView;
    private ImageView playButton;
    private TextView selectTimeView;
    private View cutContainer;
    private CutProgressDialog progressFragment;
    /**
     * The full output file path, meaning the cut directory plus the chosen name. startCut stores
     * it and doFinish scans it.
     */
    private String outputPath;
    private TrimLauncher videoCutter;
    private ThumbLoader previewLoader;
    private VideoCutRangeView rangeView;
    private MediaItem mediaItem;
    private SurfaceView videoSurface;
    private ImageView saveButton;
    private TextView startTimeView;
    private VideoRangePlayer playerController;
    /**
     * Set by startCut and by progress, and cleared by doFinish and error. While it is true,
     * startCut returns without starting another cut.
     */
    private boolean cutting;
    /**
     * Set by onReset's delayed task, and checked in onResume together with the storage permission.
     */
    private boolean playerFailed;

    private void setControlsEnabled(boolean enabled) {
        this.playButton.setEnabled(enabled);
        this.saveButton.setEnabled(enabled);
        this.rangeView.setEnabled(enabled);
        this.cutContainer.setEnabled(enabled);
    }

    /**
     * When a name is confirmed, it is joined to the cut directory with "/" to form the output
     * path. The cut starts first and the progress dialog is added after it.
     */
    private void showSaveNameDialog() {
        final CutVideoDialog newInstance = CutVideoDialog.newInstance(this.mediaItem);
        newInstance.setNameListener(new CutVideoDialog.OnNameConfirmListener() {
            public void onNameConfirmed(String name) {
                String saveDirName = VideoCacheConfig.VIDEO_CUT_DIR + "/" + name;
                VideoCutActivity.this.startCut(saveDirName);
                VideoCutActivity.this.progressFragment = CutProgressDialog.newInstance();
                VideoCutActivity.this.getSupportFragmentManager().beginTransaction().add(VideoCutActivity.this.progressFragment, null).commitAllowingStateLoss();
            }
        });
        getSupportFragmentManager().beginTransaction().add(newInstance, null).commitAllowingStateLoss();
    }

    /**
     * The "video" extra key must match the one read in interceptBeforeSetContentView.
     */
    public static void start(Activity activity, MediaItem item) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", item);
        activity.startActivity(intent);
    }

    /**
     * Does nothing while a cut is running. The range fractions become milliseconds as longs, for
     * example 0.2 and 0.5 on 90000 ms give 18000 and 45000. Playback pauses after the cutter is
     * launched with this activity as its callback.
     */
    private void startCut(String saveDirName) {
        if (this.cutting) {
            return;
        }
        this.outputPath = saveDirName;
        long leftMillis = (long) (this.rangeView.getLeftRange() * this.mediaItem.getDuration());
        long rightMillis = (long) (this.rangeView.getRightRange() * this.mediaItem.getDuration());
        if (DebugConfig.DEBUG) {
            Log.e("VideoCutter", "leftTime:" + DateUtil.formatTime(leftMillis));
            Log.e("VideoCutter", "rightTime:" + DateUtil.formatTime(rightMillis));
        }
        this.cutting = true;
        this.videoCutter = new TrimLauncher();
        this.videoCutter.cut(this.mediaItem, saveDirName, leftMillis, rightMillis, this);
        this.playerController.pause();
    }
}
