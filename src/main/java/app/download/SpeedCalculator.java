/*
 * Turns successive cumulative byte counts into a readable rate, using wall-clock time between
 * calls. The first call after construction or reset only records a baseline and returns the
 * current text. On a new instance that text is "0 Kb/s"; after reset it is the last computed rate,
 * because reset leaves speedText alone.
 */
package app.download;

public class SpeedCalculator {
    private long lastBytes = 0;
    private long totalBytes = 0;
    private long lastTime = 0;
    private long currentTime;
    private String speedText = "0 Kb/s";

    private String formatSpeed(double bytesPerSecond) {
        if (bytesPerSecond < 1024.0d) {
            return String.format("%.0f  b/s", Double.valueOf(bytesPerSecond));
        } else if (bytesPerSecond < 1024.0d * 1024.0d) {
            return String.format("%.1f  kb/s", Double.valueOf(bytesPerSecond / 1024.0d));
        } else {
            return String.format("%.1f  Mb/s", Double.valueOf(bytesPerSecond / (1024.0d * 1024.0d)));
        }
    }

    public void reset() {
        this.lastTime = 0;
        this.currentTime = 0;
        this.lastBytes = 0;
        this.totalBytes = 0;
    }

    /**
     * Calls within the same millisecond return the old text. Example: 2048000 more bytes after
     * 2000 ms gives 1024000 b/s, shown as 1000.0  kb/s. Math.abs turns a falling byte count into a
     * positive rate.
     */
    public String updateSpeed(long bytes) {
        this.totalBytes = bytes;
        this.currentTime = System.currentTimeMillis();
        if (this.lastTime == 0) {
            this.lastBytes = this.totalBytes;
            this.lastTime = this.currentTime;
        }
        long timeDiff = this.currentTime - this.lastTime;
        if (timeDiff > 0) {
            long bytesDiff = this.totalBytes - this.lastBytes;
            double speed = (bytesDiff * 1000.0) / timeDiff;
            this.speedText = formatSpeed(Math.abs(speed));
            this.lastTime = this.currentTime;
            this.lastBytes = this.totalBytes;
        }
        return this.speedText;
    }
}
