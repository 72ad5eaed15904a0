/*
 * Trim screen that extracts the selected range of a video's audio into an MP3 file. It is launched
 * through openVideoToMp3, which first requires audio permission, or through getIntent; both pass
 * one source path, an output path and a total time to the parent trim activity. When the parent
 * calls doOperation, videoToMp3 checks that the source has an audio track and shows the progress
 * view. It then submits an ffmpeg extract-audio task covering minRange to maxRange to the service
 * wrapper. The task's callback sends progress, finish and error back to the parent's handlers.
 * Cancelling from the progress view calls cancelOperation.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.dialog.AudioPermissionDialog;
import app.media.util.PermissionUtil;
import app.player.PlayerManager;
import app.theme.ThemeStyle;

import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegTaskType;
import com.prisario.ffmpegtrimlib.util.FfmpegUtil;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;

import media.player.hd.video.player.R;

import util.DebugConfig;
import util.ListUtil;
import util.ToastUtil;

public class ActivityConvertToMp3 extends VTATrimActivity {

    private ConvertToMp3ProgressView mConvertToMp3Progress;

    @Override
    protected boolean isUseBlackStatusTextBar(ThemeStyle style) {
        return false;
    }

    /**
     * The extra is a list even though it holds a single path; doOperation always uses element 0.
     */
    public static Intent getIntent(Context context, String originPath, String resultPath, long totalTime) {
        Intent intent = new Intent(context, ActivityConvertToMp3.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(originPath);
        intent.putStringArrayListExtra("origin_path_list", list);
        intent.putExtra("result_path", resultPath);
        intent.putExtra("origin_total_time", totalTime);
        return intent;
    }

    public static void openVideoToMp3(BaseActivity activity, String originPath, String resultPath, long totalTime, int type) {
        // Without audio permission, a permission dialog is shown and the screen is not opened.
        if (!PermissionUtil.hasAudioPermission(activity)) {
            new AudioPermissionDialog().show(activity.getSupportFragmentManager(), null);
            return;
        }
        Intent intent = getIntent(activity, originPath, resultPath, totalTime);
        activity.startActivity(intent);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);

        // The isTabProject boolean resource chooses which of the two title strings is used.
        toolbar.setTitle(getResources().getBoolean(R.bool.isTabProject) ? R.string.lefy_menu_video_to_mp3 : R.string.video_to_mp3);
        mConvertToMp3Progress = findViewById(R.id.convert_progress_view);
        mConvertToMp3Progress.setOnCancelMergeListener(() -> {
            cancelOperation();
        });
    }

    @Override
    public void dismissMergePopWindow() {
        mSaveButton.setEnabled(true);
        // Re-enables saving, hides the progress view and resets it to 0 so the next run starts
        // empty.
        mConvertToMp3Progress.setVisibility(View.GONE);
        mConvertToMp3Progress.setProgress(0);
    }

    @Override
    public void doOperation() {
        videoToMp3(mOriginalPathList.get(0), mVideoTrimView.getMinRange());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // While a conversion is showing, back opens the progress view's confirm dialog instead of
        // leaving the screen.
        if (mConvertToMp3Progress.getVisibility() == View.VISIBLE) {
            mConvertToMp3Progress.showBackDialog();
        } else {
            // After a successful save, the caller receives the output path under
            // "VideoTrimSavePath" with RESULT_OK.
            if (isSaveSuccessful == true) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("VideoTrimSavePath", mResultPath);
                setResult(RESULT_OK, resultIntent);
            }
            isDestroy = true;
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumePlay = false;
    }

    @Override
    protected void onResume() {
        // Pauses any playback in the app-wide player before the trim preview resumes, so the two
        // don't play over each other.
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pauseOrStop(false);
        }
        resumePlay = true;
        super.onResume();
    }

    @Override
    protected void pausePlay() {
        // Removes pending messages with what 1 from mSeekHandler, then pauses the preview player
        // only if it is actually playing.
        mSeekHandler.removeMessages(1);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        ivPlayer.setImageResource(R.drawable.vt_vector_play);
    }

    @Override
    public void setOperationProgress(int progress) {
        // Progress arrives from the conversion callback, so the view update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConvertToMp3Progress.setProgress(progress);
            }
        });
    }

    @Override
    public void showMergePopWindow() {
        pausePlay();
        mSaveButton.setEnabled(false);
        mConvertToMp3Progress.setVisibility(View.VISIBLE);
        mConvertToMp3Progress.setProgress(0);
    }

    @Override
    public void showResultActivity() {
        // The source path becomes "" when the list is empty. The duration passed on is the trimmed
        // length, e.g. maxRange 12000 minus minRange 2000 gives 10000.
        ActivityConvertSuccess.open(this, ListUtil.sizeOf(mOriginalPathList) == 0 ? "" : mOriginalPathList.get(0), mResultPath, (mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange()));
        setResult(RESULT_OK);
    }

    public void videoToMp3(String path, long startTime) {
        // A source without an audio track only shows a toast, and no task is started.
        if (!FfmpegUtil.checkExistAudio(path)) {
            ToastUtil.show(this, "File not contain audio");
        } else {
            showMergePopWindow();
            // Example: a range from 3000 to 8000 gives 5000, which is narrowed to int and passed
            // to the wrapper along with the task.
            final long mergeTotalTime =
                    mVideoTrimView.getMaxRange() - mVideoTrimView.getMinRange();
            // The service check runs before every submission, just ahead of exeCuteTask.
            VTAFfmpegServiceWrapper.get().checkService();
            VTAFfmpegServiceWrapper.get().exeCuteTask(new BackgroundTask(VtaCommoned.extractAudioMp3(path, mResultPath, startTime, mVideoTrimView.getMaxRange(), false, null), FfmpegTaskType.COMMON_TASK), (int) mergeTotalTime, new VTAFfmpegServiceWrapper.CutCallback() {
                @Override
                public void doFinish() {
                    setOperationFinish();
                }

                @Override
                public void error() {
                    setOperationError();
                    if (DebugConfig.enabled)
                        Log.d("TraceLog", Log.getStackTraceString(new Throwable()));
                }

                @Override
                public void progress(int progress) {
                    setOperationProgress(progress);
                }

            });
        }
    }

}
