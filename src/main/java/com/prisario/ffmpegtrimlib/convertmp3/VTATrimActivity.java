/*
 * An Android screen plays one or more source videos back to back on a TextureView as one timeline
 * and lets the user choose a range on a VideoTrimView, or seek on a VTCustomSeekbar. On export it
 * writes that range to a result path with an ffmpeg cut run through VTAFfmpegServiceWrapper.
 * Intent extras carry the paths, the output path and the total length, and a worker thread reads
 * each file's duration and thumbnails. seekTo maps a timeline time to a file index and a local
 * offset, and setDataSource swaps in a new MediaPlayer for that file. mSeekToFlag and
 * mSeekProgress carry a pending seek across the asynchronous prepare into startPlay, while
 * CustomHandler polls the position every 40 ms.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegTaskType;
import com.prisario.ffmpegtrimlib.ffmpeg.VideoEditManager;
import com.prisario.ffmpegtrimlib.util.ExecutorFactory;
import com.prisario.ffmpegtrimlib.util.FfmpegUtil;
import com.prisario.ffmpegtrimlib.util.ObjectUtils;
import com.prisario.ffmpegtrimlib.view.VTCustomSeekbar;
import com.prisario.music.activity.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.util.PermissionUtil;

import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import executor.BackgroundExecutor;
import util.ClickUtils;
import util.ListUtil;
import util.ToastUtil;
import util.StatusBarUtil;
import util.DebugConfig;

import app.media.util2.DownloadDirs;

import video.dialog2.VideoDialogs;

/**
 * Acts as the listener for its own players, its TextureView and its two buttons, so every callback
 * below runs against the fields of this one instance.
 */
public class VTATrimActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, TextureView.SurfaceTextureListener {

    /**
     * Sending this message starts the progress poll in CustomHandler, and removing it stops the
     * poll; each handled message sends the next one.
     */
    public static final int MESSAGE_REFRESH_PROGRESS = 1;

    /**
     * Source paths in play order; the timeline is their durations laid end to end.
     */
    public static final String ORIGIN_PATH_LIST = "origin_path_list";
    /**
     * Output file path; modifyResultPath may append a (n) counter before export.
     */
    public static final String RESULT_PATH = "result_path";
    /**
     * Timeline length in milliseconds, compared directly with the millisecond durations read by
     * MediaMetadataRetriever.
     */
    public static final String ORIGIN_TOTAL_TIME = "origin_total_time";

    /**
     * Created from the TextureView's SurfaceTexture once it is available, and attached to each new
     * player in startPlay; it becomes null when the texture is destroyed.
     */
    private Surface mSurface;

    @Override
    public boolean isNavigationBarWhite(ThemeStyle theme) {
        return false;
    }

    /**
     * Wraps the single path in a one-element list so that both entry points hand the activity the
     * same extras.
     */
    public static Intent getTrimIntent(Context context, String originPath, String resultPath, long originTotalTime) {
        Intent intent = new Intent(context, VTATrimActivity.class);
        ArrayList<String> originPathList = new ArrayList<>();
        originPathList.add(originPath);
        intent.putStringArrayListExtra(ORIGIN_PATH_LIST, originPathList);
        intent.putExtra(RESULT_PATH, resultPath);
        intent.putExtra(ORIGIN_TOTAL_TIME, originTotalTime);
        return intent;
    }

    /**
     * Starts the screen with the caller's request code; this class itself sets a result only when
     * it cancels in initData.
     */
    public static void openTrim(Activity activity, String originPath, String resultPath, long originTotalTime, int requestCode) {
        Intent intent = getTrimIntent(activity, originPath, resultPath, originTotalTime);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Intent getTrimIntent(Context context, ArrayList<String> originPathList, String resultPath, long originTotalTime) {
        Intent intent = new Intent(context, VTATrimActivity.class);
        intent.putStringArrayListExtra(ORIGIN_PATH_LIST, originPathList);
        intent.putExtra(RESULT_PATH, resultPath);
        intent.putExtra(ORIGIN_TOTAL_TIME, originTotalTime);
        return intent;
    }

    public static void openTrim(Activity activity, ArrayList<String> originPathList, String resultPath, long originTotalTime, int requestCode) {
        Intent intent = getTrimIntent(activity, originPathList, resultPath, originTotalTime);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openTrim(Context context, String originPath, String resultPath, long originTotalTime) {
        Intent intent = getTrimIntent(context, originPath, resultPath, originTotalTime);
        context.startActivity(intent);
    }

    public static void openTrim(Context context, ArrayList<String> originPathList, String resultPath, long originTotalTime) {
        Intent intent = getTrimIntent(context, originPathList, resultPath, originTotalTime);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vta_activity_trim_layout;
    }

    /**
     * Indexed in step with mDurationList: entry i of both lists describes the same file.
     */
    protected final ArrayList<String> mOriginalPathList = new ArrayList<>();
    /**
     * Filled on the worker thread in loadVideoTrimFrame. seekTo does nothing while it is empty,
     * and export waits until it is as long as the path list.
     */
    protected final List<Long> mDurationList = new ArrayList<>();
    /**
     * 保存输出路径
     */
    protected String mResultPath;
    protected long mTotalTime;
    /**
     * Each message it handles reads the player position and schedules the next poll.
     */
    protected final CustomHandler mSeekHandler = new CustomHandler(this);
    protected VideoTrimView mVideoTrimView;
    protected VTCustomSeekbar mCustomSeekbar;
    protected ImageView ivPlayer;


    protected TextureView mTextureView;
    /**
     * Video width and height from FfmpegUtil.resetVideoXY; element 0 is the width and element 1
     * the height used in resetVideoSize.
     */
    protected int[] resetXY;
    protected View mSaveButton;

    /**
     * Measured in onPrepared from the TextureView; resetVideoSize does nothing while either value
     * is 0.
     */
    protected int surfaceWidth;
    protected int surfaceHeight;
    /**
     * Set in onVideoSizeChanged and never cleared. startPlay needs both this flag and
     * isMediaPrepared before it starts a player.
     */
    protected boolean isVideoSizeMeasured;
    /**
     * True only from onPrepared until releaseMediaPlayer, so seeks and resumes can tell whether
     * the current player can take commands yet.
     */
    protected boolean isMediaPrepared = false;
    /**
     * Replaced for each file in the loader loop, so onDestroy can only release the most recent
     * one.
     */
    protected MediaMetadataRetriever mediaMetadataRetriever;
    @Nullable
    protected MediaPlayer mMediaPlayer;
    protected boolean isSaveSuccessful = false;
    /**
     * Stops the thumbnail loop and the progress poll. onResume sets it back to false.
     */
    protected boolean isDestroy = false;
    protected boolean isResume;
    protected Toolbar toolbar;

    /**
     * Holds the activity through a WeakReference, so a delayed poll message still in the queue
     * does not keep a finished activity alive.
     */
    protected static class CustomHandler extends Handler {
        protected final WeakReference<VTATrimActivity> activity;

        CustomHandler(VTATrimActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VTATrimActivity loadMusicActivity = activity.get();
            if (loadMusicActivity == null || loadMusicActivity.isDestroy || loadMusicActivity.mMediaPlayer == null) {
                return;
            }
            // Timeline position is the length of the earlier files plus the local position. With
            // files of 10000 and 20000 ms, 3000 ms into the second file gives 13000.
            long progress = loadMusicActivity.mPlayTotalTime + loadMusicActivity.mMediaPlayer.getCurrentPosition();
            if (loadMusicActivity.mVideoTrimView != null) {
                loadMusicActivity.mVideoTrimView.updateProgress(progress);
                // At or past the right handle, FLAG_RESET makes seekTo, or a later startPlay,
                // pause the player at the left handle. Returning here without a new message ends
                // the poll.
                if (loadMusicActivity.mVideoTrimView.getCurProgress() >= loadMusicActivity.mVideoTrimView.getMaxRange()) {
                    loadMusicActivity.mSeekToFlag = FLAG_RESET;
                    progress = (int) loadMusicActivity.mVideoTrimView.getMinRange();
                    loadMusicActivity.seekTo(progress);
                    loadMusicActivity.mVideoTrimView.updateProgress(progress - loadMusicActivity.mPlayTotalTime);
                    return;
                }
            } else if (loadMusicActivity.mCustomSeekbar != null) {
                loadMusicActivity.mCustomSeekbar.updateProgress(progress);
            } else {
                return;
            }
            // Reschedules about 25 times a second, but only when one of the two views took the
            // update; with neither view the poll has already stopped.
            sendEmptyMessageDelayed(MESSAGE_REFRESH_PROGRESS, 40L);
        }
    }

    protected boolean isSurfaceCreated;
    /**
     * Set when the storage guide dialog is shown after a failed load; onResume then finishes if
     * the permission is still missing.
     */
    private boolean isGuideDialogShow;
    // 当前播放的文件下标
    protected int mCurrentPlayIndex = 0;
    // 多个视频 当前播放视频之前的文件总时长
    protected long mPlayTotalTime = 0L;
    /**
     * Values of mSeekToFlag that tell startPlay what to do with a newly prepared player:
     * FLAG_INVALID plays from the start, FLAG_SEEK_TO plays and seeks, and FLAG_RESET seeks and
     * pauses.
     */
    public static final int FLAG_INVALID = 0;
    public static final int FLAG_SEEK_TO = 1;
    public static final int FLAG_RESET = 2;
    protected int mSeekToFlag = FLAG_INVALID;
    /**
     * Local offset in ms within the current file, kept until the new player is prepared and
     * applied in startPlay.
     */
    protected int mSeekProgress = 0;
    protected View mContent;

    /**
     * 本次是否取消操作
     */
    protected boolean isCancelOperation = false;

    /**
     * initData runs first because initView needs mTotalTime for the trim view, and the frame
     * loader needs the views. If initData calls finish, the later steps still run.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));
        initData();
        initView();
        loadVideoTrimFrame();
        initUI();
    }


    protected void initUI() {

    }

    protected void initData() {
        if (getIntent() != null) {
            ArrayList<String> pathList = getIntent().getStringArrayListExtra(ORIGIN_PATH_LIST);
            if (ListUtil.size(pathList) > 0) {
                mOriginalPathList.addAll(pathList);
            }
            mResultPath = getIntent().getStringExtra(RESULT_PATH);
            mTotalTime = getIntent().getLongExtra(ORIGIN_TOTAL_TIME, 0);
        }
        // Without a source path or an output path nothing can be trimmed, so the screen cancels
        // and closes.
        if (ListUtil.size(mOriginalPathList) == 0 || ObjectUtils.isEmpty(mResultPath)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    protected void initView() {
        mContent = findViewById(R.id.rl_container);
        toolbar = (Toolbar) findViewById(R.id.toolbat);
        toolbar.setTitle(R.string.vt_trim);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // 返回键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //裁剪范围
        mVideoTrimView = (VideoTrimView) findViewById(R.id.video_trim_view);

        if (mVideoTrimView != null) {
            // Starts with the whole timeline, 0 to mTotalTime, selected and the view in its
            // playing state.
            mVideoTrimView.setMode(0);
            mVideoTrimView.setTotalTime(mTotalTime);
            mVideoTrimView.setTime(0, mTotalTime);
            mVideoTrimView.setPlay(true);
        }
        mCustomSeekbar = (VTCustomSeekbar) findViewById(R.id.my_seekbar);

        ivPlayer = (ImageView) findViewById(R.id.iv_play);
        ivPlayer.setOnClickListener(this);
        mSaveButton = findViewById(R.id.rl_exprot);
        mSaveButton.setOnClickListener(this);
        mTextureView = findViewById(R.id.surface);
        mTextureView.setSurfaceTextureListener(this);
        if (mVideoTrimView != null) {
            // Moving the progress marker seeks while playback keeps going. Moving the left handle
            // pauses and seeks to the new start, and moving the right handle only pauses.
            mVideoTrimView.setOnSeekToProgressListener(new VideoTrimView.onSeekToProgressListener() {
                @Override
                public void onSeekProgress(long progress) {
                    mSeekToFlag = FLAG_SEEK_TO;
                    seekTo(progress);
                }

                @Override
                public void onProgressTouch() {

                }

                @Override
                public void onProgressStopTouch(long progress) {

                }

                @Override
                public void onLeftProgress(long progress) {
                    DebugConfig.log("DevLog", "Min progress = " + progress);
                    pausePlay();
                    mSeekToFlag = FLAG_SEEK_TO;
                    seekTo(progress);
                }

                @Override
                public void onRightProgress(long progress) {
                    DebugConfig.log("DevLog", "Max progress = " + progress);
                    pausePlay();
                }
            });
        }

        if (mCustomSeekbar != null) {
            // Both seekbar callbacks seek with FLAG_SEEK_TO, so a seek that needs a different file
            // keeps playing once that file is prepared.
            mCustomSeekbar.setOnProgressListener(new VTCustomSeekbar.onProgressListener() {
                @Override
                public void onProgress(long progress) {
                    mSeekToFlag = FLAG_SEEK_TO;
                    seekTo(progress);
                }

                @Override
                public void onStartTrackingTouch() {

                }

                @Override
                public void onStopTrackingTouch(long progress) {
                    mSeekToFlag = FLAG_SEEK_TO;
                    seekTo(progress);
                }
            });
        }
    }

    /**
     * Resets both views to the full length, then reads each file's duration and thumbnails on
     * ExecutorFactory.netImage(), stopping early once isDestroy is set.
     */
    public void loadVideoTrimFrame() {
        if (mVideoTrimView != null) {
            mVideoTrimView.setTime(0, mTotalTime);
        }
        if (mCustomSeekbar != null) {
            mCustomSeekbar.setTime(mTotalTime);
        }
        ExecutorFactory.netImage().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < ListUtil.size(mOriginalPathList) && !isDestroy; i++) {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        mediaMetadataRetriever.setDataSource(mOriginalPathList.get(i));
                        // A duration is recorded only if extraction succeeds; a file that throws
                        // here leaves the list short, and export stays blocked.
                        long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        mDurationList.add(duration);
                        // One thumbnail per whole second of the timeline, at most 15. For example,
                        // 8500 ms gives 8, and anything under 1000 ms gives 0, which getFrameList
                        // raises to one frame per file.
                        int videoFrameNum = (int) Math.min(15, mTotalTime / 1000);
                        float[] frameList = getFrameList(videoFrameNum, duration);
                        for (float position : frameList) {
                            if (isDestroy) {
                                break;
                            }
                            // getFrameAtTime takes microseconds while positions are in seconds, so
                            // 4 s becomes 4000000 µs; FfmpegUtil.aspectScaleBitmap then scales the
                            // frame with the arguments 150 and 200.
                            Bitmap bitmap = FfmpegUtil.aspectScaleBitmap(mediaMetadataRetriever.getFrameAtTime((long) (position * 1000000f)), 150, 200);
                            if (bitmap != null && mVideoTrimView != null) {
                                mVideoTrimView.updatedata(bitmap);
                                // Only the redraw is posted through BackgroundExecutor; the bitmap
                                // is passed to the view on this worker thread.
                                BackgroundExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mVideoTrimView.invalidate();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }


    /**
     * Gives each file a share of the thumbnails that matches its share of the total time. There is
     * always at least one, at 0 s. With count 15, total 60000 ms and a 20000 ms file, frameCount = 5 and
     * the frames are taken at 0, 4, 8, 12 and 16 s. The positions are in seconds.
     */
    protected float[] getFrameList(int count, long videoDuration) {
        int frameCount = Math.max(1, (int) (videoDuration / (float) mTotalTime * count));
        float[] frameTimes = new float[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frameTimes[i] = videoDuration / 1000f / frameCount * i;
        }
        return frameTimes;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play) {
            playPause();
        } else if (id == R.id.rl_exprot) {
            // ClickUtils.isValidClick filters repeated taps, so one press cannot start two
            // exports.
            if (!ClickUtils.isValidClick()) {
                return;
            }
            boolean timeSectionLegal = true;
            long time = 0;
            if (mVideoTrimView != null) {
                time = mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange();
            } else {
                time = mTotalTime;
            }
            // 如果视频的时间小于100ms
            if (time < 100) {
                timeSectionLegal = false;
            }

            if (!timeSectionLegal) {
                ToastUtil.show(this, R.string.vt_cut_video_min_time);
                return;
            }
            // Export needs every duration; until the worker has read them all, the tap is only
            // logged.
            if (ListUtil.size(mOriginalPathList) != ListUtil.size(mDurationList)) {
                DebugConfig.log("DevLog", "时间还没有解析完，稍等下");
                return;
            }
            isCancelOperation = false;
            doOperation();
        }
    }


    /**
     * Pausing sets resumePlay so that onResume restarts playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        resumePlay = true;
        pausePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the guide dialog, coming back without storage permission closes the screen instead
        // of retrying.
        if (isGuideDialogShow && !PermissionUtil.hasStoragePermission(this)) {
            finish();
            return;
        }
        isDestroy = false;
        isResume = true;
        if (resumePlay) {
            resumePlay();
            resumePlay = false;
        }
    }

    /**
     * isDestroy is set before anything is released, so the loader loop and the progress poll stop
     * at their next check.
     */
    @Override
    protected void onDestroy() {
        isDestroy = true;
        ExecutorFactory.schedule().shutdown();
        ExecutorFactory.NET_SCHEDULED = null;
        if (mediaMetadataRetriever != null) {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        releaseMediaPlayer();
        VTAFfmpegServiceWrapper.get().stopService();
        VTAFfmpegServiceWrapper.get().onDestroy();
        super.onDestroy();
    }

    /**
     * A finished file hands over to the next one unless the selection end was reached or the user
     * is touching the view. Otherwise playback stops and rewinds to the left handle.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mVideoTrimView != null) {
            if (mVideoTrimView.isTouchMode()) {
                return;
            }
            if (mVideoTrimView.getCurProgress() != mVideoTrimView.getMaxRange() && mCurrentPlayIndex < ListUtil.size(mOriginalPathList) - 1) {
                // The next file's offset is the old offset plus the finished file's length. If the
                // first file is 10000 ms, the second starts at timeline time 10000.
                setDataSource(mCurrentPlayIndex + 1, mPlayTotalTime + mDurationList.get(mCurrentPlayIndex));
            } else {
                mSeekHandler.removeMessages(MESSAGE_REFRESH_PROGRESS);
                ivPlayer.setImageResource(R.drawable.vt_vector_play);
                seekTo(mVideoTrimView.getMinRange());
                mVideoTrimView.updateProgress(mVideoTrimView.getMinRange());
            }
        } else {
            mSeekHandler.removeMessages(MESSAGE_REFRESH_PROGRESS);
            ivPlayer.setImageResource(R.drawable.vt_vector_play);
        }
    }

    /**
     * With no player at all this goes to pausePlay, which only stops the poll and shows the play
     * icon.
     */
    protected void playPause() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            resumePlay();
        } else {
            pausePlay();
        }
    }

    protected void pausePlay() {
        // The poll is stopped first, so no update moves the marker after the pause.
        mSeekHandler.removeMessages(MESSAGE_REFRESH_PROGRESS);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        if (mVideoTrimView != null) {
            mVideoTrimView.setPlay(false);
        }
        ivPlayer.setImageResource(R.drawable.vt_vector_play);
    }

    protected boolean resumePlay = false;

    /**
     * Ignored until the player is prepared, so a resume that comes too early does nothing;
     * startPlay starts playback once preparation ends.
     */
    protected void resumePlay() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying() && isMediaPrepared) {
            mMediaPlayer.start();
            if (mVideoTrimView != null) {
                mVideoTrimView.setPlay(true);
            }
            ivPlayer.setImageResource(R.drawable.vt_vector_pause);
            mSeekHandler.sendEmptyMessage(MESSAGE_REFRESH_PROGRESS);
        }
    }


    /**
     * Finds the first file whose running total passes seekTime. With durations 10000 and 20000 and
     * seekTime 15000, that is index 1 with offset 10000, and the local seek is 5000. A time past
     * the end picks the last file.
     */
    protected void seekTo(long seekTime) {
        int index = 0;
        long totalTime = 0;
        int size = ListUtil.size(mDurationList);
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            totalTime += mDurationList.get(i);
            if (totalTime > seekTime || i == size - 1) {
                index = i;
                break;
            }
        }
        // For a new index the player is rebuilt and prepares asynchronously. For the current index
        // nothing changes and the seek below applies at once.
        setDataSource(index, totalTime - mDurationList.get(index));
        // 已经在播放的在setDataSource 里面重置seek
        if (mMediaPlayer != null) {
            if (isMediaPrepared) {
                if (mSeekToFlag == FLAG_RESET) {
                    pausePlay();
                }
                // The seek is applied here, so no pending seek is left for startPlay.
                mSeekToFlag = FLAG_INVALID;
                // 注意：这里要注意 使用与多文件的进度
                mMediaPlayer.seekTo((int) (seekTime - mPlayTotalTime));
            } else {
                // 注意：这里要注意 使用与多文件的进度
                mSeekProgress = (int) (seekTime - mPlayTotalTime);
            }
        }
    }

    /**
     * Rebuilds the player only when none exists or the file index changes; an index outside the
     * path list is ignored. The offset is stored with the index so that timeline and local times
     * stay related.
     */
    protected void setDataSource(int seekIndex, long playTotalTime) {
        try {
            if (mMediaPlayer == null || mCurrentPlayIndex != seekIndex) {
                if (seekIndex < 0 || seekIndex >= ListUtil.size(mOriginalPathList)) {
                    return;
                }
                releaseMediaPlayer();
                mCurrentPlayIndex = seekIndex;
                mPlayTotalTime = playTotalTime;
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(mOriginalPathList.get(mCurrentPlayIndex));
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            // On failure the guide dialog is shown only when DownloadDirs.needsGuide returns true
            // for that path; mCurrentPlayIndex may already point at the file that failed.
            if (DownloadDirs.needsGuide(mOriginalPathList.get(mCurrentPlayIndex))) {
                VideoDialogs.showOpenVideoPermissionDialog(this);
                isGuideDialogShow = true;
            }
            e.printStackTrace();
        }
    }

    /**
     * Listeners are removed before reset and release so that no callback reaches the activity from
     * a released player. The surface stays for the next file's player.
     */
    protected void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Clearing the flag makes seekTo and resumePlay treat the next player as not ready
            // until its own onPrepared.
            isMediaPrepared = false;
        }
    }

    /**
     * Marks the run as canceled before killing the task, so the error callback that may follow
     * shows no toast; the save button is enabled again.
     */
    public void cancelOperation() {
        isCancelOperation = true;
        VTAFfmpegServiceWrapper.get().killTask();
        mSaveButton.setEnabled(true);
    }

    /**
     * Pauses and disables saving, picks an unused output name, then cuts from the first source
     * path, starting at the left handle or at 0 without a trim view.
     */
    public void doOperation() {
        showMergePopWindow();
        modifyResultPath();
        String path = mOriginalPathList.get(0);
        long startTime = 0;
        if (mVideoTrimView != null) {
            startTime = mVideoTrimView.getMinRange();
        }
        trimSingleVideo(path, startTime);
    }

    /**
     * 设置数据如果有重名添加(1)(2)...
     */
    public void modifyResultPath() {
        // For example, if /a/clip.mp4 exists this tries /a/clip(1).mp4, then (2), and so on. If
        // /a/clip(3).mp4 exists, counting starts at clip(4). A path without a dot gets the counter
        // at its end.
        File file = new File(mResultPath);
        if (file.exists()) {
            int typeEndPoint = mResultPath.lastIndexOf(".");
            String path;
            String type;
            if (typeEndPoint == -1) {
                path = mResultPath;
                type = "";
            } else {
                path = mResultPath.substring(0, typeEndPoint);
                type = mResultPath.substring(typeEndPoint);
            }
            String regEx = "\\(\\d+\\)$";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(path);
            int fileCount = 1;
            if (matcher.find()) {
                path = path.replaceAll(regEx, "");
                String countText = matcher.group(0);
                if (countText != null) {
                    countText = countText.replace("(", "").replace(")", "");
                    try {
                        // A digit run too long for an int fails to parse and leaves the counter at
                        // 1.
                        fileCount = 1 + Integer.parseInt(countText);
                    } catch (Exception e) {
                    }
                }
            }

            // Counts upward until the name is unused; the name is only checked and no file is
            // created here.
            String tempPath = path + "(" + fileCount + ")" + type;
            while (true) {
                file = new File(tempPath);
                if (file.exists()) {
                    fileCount++;
                    tempPath = path + "(" + fileCount + ")" + type;
                } else {
                    break;
                }
            }
            mResultPath = path + "(" + fileCount + ")" + type;
            DebugConfig.log("DevLog", "新路径 = " + mResultPath);
        }
    }

    public void trimSingleVideo(String path, long startTime) {
        // The cut length is the selected range, or the whole timeline without a trim view.
        long totalTime = 0;
        if (mVideoTrimView != null) {
            totalTime = mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange();
        } else {
            totalTime = mTotalTime;
        }
        if (DebugConfig.DEBUG) {
            DebugConfig.log("DevLog", "裁剪单个视频 path:" + path);
            DebugConfig.log("DevLog", "裁剪单个视频 mResultPath:" + mResultPath);
            DebugConfig.log("DevLog", "裁剪单个视频 startTime:" + startTime);
            DebugConfig.log("DevLog", "裁剪单个视频 totalTime:" + totalTime);
        }
        String[] commands = VideoEditManager.cutVideo(path, mResultPath, startTime, totalTime, false, null);
        // checkService is called before exeCuteTask, and the length in ms is passed as an int with
        // the task; each callback forwards to one of the setOperation methods.
        VTAFfmpegServiceWrapper.get().checkService();
        VTAFfmpegServiceWrapper.get().exeCuteTask(new BackgroundTask(commands, FfmpegTaskType.COMMON_TASK), (int) totalTime,
                new VTAFfmpegServiceWrapper.CutCallback() {
                    @Override
                    public void doFinish() {
                        setOperationFinish();
                    }

                    @Override
                    public void progress(int percent) {
                        setOperationProgress(percent);
                    }

                    @Override
                    public void error() {
                        setOperationError();
                        if (DebugConfig.DEBUG) {
                            Log.d("DevLog", Log.getStackTraceString(new Throwable()));
                        }
                    }
                });
    }

    /**
     * Reports 100 percent and marks success, then dismisses the busy state and closes the screen
     * after 500 ms through BackgroundExecutor.
     */
    public void setOperationFinish() {
        setOperationProgress(100);
        isSaveSuccessful = true;
        showResultActivity();
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissMergePopWindow();
                finish();
            }
        }, 500);
    }

    /**
     * Reports 0 percent, then after 500 ms enables saving again; the failure toast appears only if
     * the user did not cancel.
     */
    public void setOperationError() {
        setOperationProgress(0);
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissMergePopWindow();
                if (!isCancelOperation) {
                    ToastUtil.show(VTATrimActivity.this, R.string.vt_failed);
                }
            }
        }, 500);
    }

    /**
     * Does nothing in this class; the export callbacks call it with values from 0 to 100.
     */
    public void setOperationProgress(int percent) {

    }

    /**
     * Empty in this class; called once the cut finishes, before the screen closes.
     */
    public void showResultActivity() {
    }

    public void dismissMergePopWindow() {
        mSaveButton.setEnabled(true);
    }

    /**
     * Pauses playback and disables the save button until the export ends.
     */
    public void showMergePopWindow() {
        pausePlay();
        mSaveButton.setEnabled(false);
    }

    /**
     * Records the TextureView size and applies resetXY if it is known. Playback starts here or in
     * onVideoSizeChanged, whichever of the two runs second.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        isMediaPrepared = true;
        this.surfaceWidth = mTextureView.getWidth();
        this.surfaceHeight = mTextureView.getHeight();
        resetVideoSize();
        startPlay();
    }

    protected void startPlay() {
        // Both flags are required, since onPrepared and onVideoSizeChanged can come in either
        // order.
        if (!isVideoSizeMeasured || !isMediaPrepared) {
            // 未准备好
        } else {
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurface);
                    switch (mSeekToFlag) {
                        case FLAG_INVALID:
                            mMediaPlayer.start();
                            if (mVideoTrimView != null) {
                                mVideoTrimView.setPlay(true);
                            }
                            ivPlayer.setImageResource(R.drawable.vt_vector_pause);
                            break;
                        case FLAG_SEEK_TO:
                            mMediaPlayer.start();
                            mMediaPlayer.seekTo(mSeekProgress);
                            if (mVideoTrimView != null) {
                                mVideoTrimView.setPlay(true);
                            }
                            ivPlayer.setImageResource(R.drawable.vt_vector_pause);
                            break;
                        // Starting and then pausing shows the frame at the seek target without
                        // playing it; pausePlay also stops the poll and shows the play icon.
                        case FLAG_RESET:
                            mMediaPlayer.start();
                            pausePlay();
                            mMediaPlayer.seekTo(mSeekProgress);
                            mSeekToFlag = FLAG_INVALID;
                            break;
                    }
                    // Cleared after any branch, so the next player that prepares plays from its
                    // start unless another seek sets the flag again.
                    mSeekToFlag = FLAG_INVALID;
                }
            } catch (Exception e) {
            }
        }
        // The poll is started even when the player is not ready; the handler stops by itself while
        // mMediaPlayer is null.
        mSeekHandler.sendEmptyMessage(MESSAGE_REFRESH_PROGRESS);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.isVideoSizeMeasured = true;
        // A zero width or height leaves the old resetXY in place, but the video still counts as
        // measured.
        if (width > 0 && height > 0) {
            resetXY = FfmpegUtil.resetVideoXY(FfmpegUtil.getDisplayXY(this), width, height);
            resetVideoSize();
        }
        if (isMediaPrepared) {
            startPlay();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first file is loaded only after the surface exists, at timeline offset 0.
        mSurface = new Surface(surface);
        setDataSource(0, 0);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurface = null;
        // Returning true lets the system release the SurfaceTexture; the next player that starts
        // before a new texture is available gets a null surface.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * Fits the video inside the measured area while keeping its ratio. For resetXY 1920×1080 in a
     * 1080×1920 area, the video is wider, so the view becomes 1080 by 1080*1080/1920 = 607.
     */
    protected void resetVideoSize() {
        if (surfaceWidth > 0 && surfaceHeight > 0 && resetXY != null && resetXY[0] > 0 && resetXY[1] > 0) {
            ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
            if (((float) resetXY[0]) / ((float) resetXY[1]) > ((float) surfaceWidth) / ((float) surfaceHeight)) {
                layoutParams.width = surfaceWidth;
                layoutParams.height = surfaceWidth * resetXY[1] / resetXY[0];
            } else {
                layoutParams.width = surfaceHeight * resetXY[0] / resetXY[1];
                layoutParams.height = surfaceHeight;
            }
            mTextureView.requestLayout();
        }
    }


    @Override
    public void onRequestVideoAndAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestVideoAndAudioPermissionResult(requestCode, permissions, grantResults);
        // Request code 10001 always closes the screen. Code 1 starts playback when its first
        // permission is granted, and otherwise shows a toast and closes.
        switch (requestCode) {
            case 10001:
                finish();
                break;
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被允许
                    startPlay();
                } else {
                    // permission denied
                    ToastUtil.showText(this, "Need permission");
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
