package com.prisario.ffmpegtrimlib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

import util.DebugConfig;

/**
 * Helpers of the trim library: sizes, time text for the ffmpeg command line and the views, and
 * checks on the media files.
 */
public abstract class FfmpegUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * A length in ms in the given pattern, e.g. 65400 with "mm:ss.S" gives "01:05.4".
     */
    public static String format(long millis, String pattern) {
        return TimeUtils.format(millis, pattern);
    }

    /**
     * Hours, minutes, seconds and tenths, for lengths of an hour or more, e.g. 3723400 gives
     * "01:02:03.4".
     */
    public static String mm2hsm(long millis) {
        return String.format(Locale.US, "%02d:%02d:%02d.%d", millis / 3600000, millis / 60000 % 60,
                millis / 1000 % 60, millis % 1000 / 100);
    }

    /**
     * A time for ffmpeg's -ss, -t and -to options, e.g. 3723456 gives "01:02:03.456".
     */
    public static String getCutForamt(long millis) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60,
                millis / 1000 % 60, millis % 1000);
    }

    public static void checkOrCreateParentFolder(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Whether the file has an audio track. False when it cannot be read.
     */
    public static boolean checkExistAudio(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return true;
                }
            }
        } catch (Exception e) {
            DebugConfig.logException("FfmpegUtil", e);
        } finally {
            extractor.release();
        }
        return false;
    }

    /**
     * Scales the bitmap down, keeping its shape, to fit maxWidth x maxHeight; a smaller one is
     * returned as it is, and null gives null.
     */
    public static Bitmap aspectScaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getDisplayXY(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The video size scaled, keeping its shape, to fit the display, e.g. 1920x1080 on a 1080x2340
     * display gives 1080x607.
     */
    public static int[] resetVideoXY(int[] display, int width, int height) {
        float scale = Math.min((float) display[0] / width, (float) display[1] / height);
        return new int[]{(int) (width * scale), (int) (height * scale)};
    }
}
