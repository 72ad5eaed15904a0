/*
 * Samples a running download once per second on the main thread. start records the file and speed
 * listener and schedules two self-reposting runnables on a main-looper Handler. One turns the byte
 * delta since the last tick into a formatted speed and reports it. The other pushes progress to
 * DownloadManager's notification, but only when progress has changed. The download side feeds
 * setTotalBytes, setProgress and setTaskType, and cancel or finish must be called to stop the
 * loops, because both runnables repost themselves after every run.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.prisario.video.entity.DownloadFile;

public class DownloadProgressTracker {
    private long lastBytes = 0;
    private long totalBytes = 0;
    private long lastTime = 0;
    private String speedText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeedListener listener;
    private DownloadFile downloadFile;
    private int progress;
    private int lastProgress;
    private int taskType;
    private final Runnable speedUpdater = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            long timeDiff = now - lastTime;

            // Skips the sample when two ticks land in the same millisecond, which avoids a
            // division by zero; the loop still reposts below.
            if (timeDiff > 0) {
                long bytesDiff = totalBytes - lastBytes;
                // Example: 512000 new bytes over 1000 ms gives 512000 B/s, which formatSpeed shows
                // as 500.0  KB/s.
                double speed = bytesDiff * 1000.0 / timeDiff;
                String speedStr = formatSpeed(speed);
                speedText = speedStr;

                if (listener != null) {
                    listener.onSpeedChanged(downloadFile, speedStr);
                }

                lastTime = now;
                lastBytes = totalBytes;
            }

            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Only a changed value is pushed, so a stalled download does not refresh the
            // notification every second.
            if (lastProgress != progress) {
                DownloadManager.getInstance()
                        .updateNotification(taskType, progress, downloadFile);
                lastProgress = progress;
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void start(DownloadFile file, SpeedListener speedListener) {
        this.downloadFile = file;
        this.listener = speedListener;
        // lastTime starts here so the first speed sample covers the interval since start;
        // lastBytes keeps its current value, which is 0 after reset.
        this.lastTime = SystemClock.elapsedRealtime();

        handler.postDelayed(speedUpdater, 1000);
        handler.postDelayed(progressUpdater, 1000);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    private String formatSpeed(double bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return String.format("%.0f  B/s", bytesPerSecond);
        } else if (bytesPerSecond < 1024 * 1024) {
            return String.format("%.1f  KB/s", bytesPerSecond / 1024);
        } else {
            return String.format("%.1f  MB/s", bytesPerSecond / (1024 * 1024));
        }
    }

    /**
     * Callbacks are removed first so neither loop posts again; downloadFile and speedText are not
     * cleared, so cancel and finish can still use the file afterwards.
     */
    private void reset() {
        handler.removeCallbacks(speedUpdater);
        handler.removeCallbacks(progressUpdater);
        progress = 0;
        lastProgress = 0;
        lastTime = 0;
        lastBytes = 0;
        totalBytes = 0;
        listener = null;
    }

    public void cancel() {
        reset();
        DownloadManager.getInstance().removeNotification(downloadFile);
    }

    public void finish(int errorCode) {
        // Error code 0 posts state 3 with 100 percent, any other code posts state 5 with 0; the
        // notification update runs before reset.
        int state = errorCode == 0 ? 3 : 5;
        int notificationProgress = errorCode == 0 ? 100 : 0;
        DownloadManager.getInstance().updateNotification(state, notificationProgress, downloadFile);
        reset();
    }

    public String getSpeedText() {
        return speedText;
    }

    public interface SpeedListener {
        void onSpeedChanged(DownloadFile file, String speed);
    }
}
