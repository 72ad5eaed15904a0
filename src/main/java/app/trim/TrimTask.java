/*
 * Builds an ffmpeg trim command for a media item between two millisecond offsets and hands it to
 * the ffmpeg service wrapper, which reports the result through the given callback.
 */
package app.trim;

import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;
import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegTaskType;
import com.prisario.ffmpegtrimlib.ffmpeg.VideoEditManager;
import com.prisario.mediaplayer.entity.MediaItem;

public class TrimTask implements Runnable {
    private MediaItem mediaItem;
    private String path;
    private long startMs,endMs;
    private VTAFfmpegServiceWrapper.CutCallback callback;

    public TrimTask(MediaItem item, String path, long startMs, long endMs, VTAFfmpegServiceWrapper.CutCallback callback) {
        this.mediaItem = item;
        this.path = path;
        this.startMs = startMs;
        this.endMs = endMs;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The service is checked before the task is submitted.
        VTAFfmpegServiceWrapper.get().checkService();
        // The length of the cut is the difference in milliseconds, narrowed to int: a start of
        // 1500 and an end of 4000 gives 2500.
        int duration = (int) (endMs - startMs);
        // The command reads from the item's getPath2 file and writes to the given path.
        String[] command = VideoEditManager.trimVideo(mediaItem.getPath2(), path, startMs, duration, false, null);
        BackgroundTask task = new BackgroundTask(command, FfmpegTaskType.COMMON_TASK);
        // The duration is passed along with the task to the wrapper together with the callback.
        VTAFfmpegServiceWrapper.get().exeCuteTask(task,duration,callback);
    }
}
