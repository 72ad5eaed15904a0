/*
 * Keeps one MediaMetadataRetriever that is reused while successive requests name the same path and
 * replaced when the path changes. Every public method takes the same lock and goes through
 * openRetriever. Failures are logged and turned into null frames or zero metadata instead of being
 * thrown. releaseRetriever drops the retriever, and the next request opens a new one.
 */
package app.setting;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import util.DebugConfig;
import util.IntParser;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * <pre>
 *     desc  : 读取视频帧工具类
 *             自动维护一个MediaMetadataRetriever
 * </pre>
 */
public class VideoFrameParser {
    /**
     * Null before the first open, after a failed open and after releaseRetriever.
     */
    private MediaMetadataRetriever retriever;
    /**
     * The path the retriever was opened with, compared against item.getPath2() to decide whether
     * it can be reused.
     */
    private String dataSource;
    /**
     * Guards both fields. Java monitors are reentrant, so calling openRetriever and
     * releaseRetriever while already holding the lock does not deadlock.
     */
    private final Object lock = new Object();

    private MediaMetadataRetriever openRetriever(MediaItem item) {
        synchronized (lock) {
            if (retriever == null || !IntParser.equalsSafe(item.getPath2(), dataSource)) {
                releaseRetriever();
                try {
                    // The path is recorded before setDataSource. On failure, retriever is reset to
                    // null, so the next call reopens even for the same path.
                    dataSource = item.getPath2();
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(dataSource);
                } catch (Exception | OutOfMemoryError e) {
                    DebugConfig.logError("VideoFrameParser", e);
                    releaseRetriever();
                }
            }
            return retriever;
        }
    }

    public Bitmap getFrame(MediaItem item, int frameTime) {
        synchronized (lock) {
            MediaMetadataRetriever retriever = openRetriever(item);
            if (retriever != null) {
                try {
                    // Milliseconds are converted to microseconds plus one, so 3000 ms becomes
                    // 3000001 µs. OPTION_CLOSEST_SYNC returns the sync frame nearest that time,
                    // not an exact frame.
                    return retriever.getFrameAtTime(frameTime * 1000L + 1,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception | OutOfMemoryError e) {
                    DebugConfig.logError("VideoFrameParser", e);
                }
            }
            return null;
        }
    }

    public Bitmap getScaledFrame(MediaItem item, int frameTime, int width, int height) {
        synchronized (lock) {
            MediaMetadataRetriever retriever = openRetriever(item);
            if (retriever != null) {
                try {
                    // getScaledFrameAtTime only exists from API 27 (O_MR1). Older devices get the
                    // frame at full size, and callers must scale it themselves.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        return retriever.getScaledFrameAtTime(frameTime * 1000L + 1,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                                width, height);
                    } else {
                        return retriever.getFrameAtTime(frameTime * 1000L + 1,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    }
                } catch (Exception | OutOfMemoryError e) {
                    DebugConfig.logError("VideoFrameParser", e);
                }
            }
            return null;
        }
    }

    /**
     * The result is {width, height, duration, rotation}, parsed from metadata strings. Missing,
     * unparsable or failed values become 0. Parsing happens after the lock is released.
     */
    public int[] extractInfo(MediaItem item) {
        String width = null;
        String height = null;
        String duration = null;
        String rotation = null;
        synchronized (lock) {
            MediaMetadataRetriever retriever = openRetriever(item);
            if (retriever != null) {
                try {
                    width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                } catch (Exception e) {
                    DebugConfig.logError("VideoFrameParser", e);
                }
            }
        }
        return new int[]{IntParser.parseIntOr(width, 0),
                IntParser.parseIntOr(height, 0),
                IntParser.parseIntOr(duration, 0),
                IntParser.parseIntOr(rotation, 0)
        };
    }

    public void releaseRetriever() {
        synchronized (lock) {
            try {
                if (retriever != null)
                    retriever.release();
            } catch (Exception e) {
                DebugConfig.logError("VideoFrameParser", e);
            } finally {
                // Cleared in finally, so a failed release still forces the next request to open a
                // fresh retriever.
                retriever = null;
            }
        }
    }
}
