package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Crops a picture on its own screen (CropActivity), started for a result: of(source, destination),
 * then the aspect ratio, the largest result size and the options, then start. The cropped picture
 * is written to destination as a JPEG, and getOutput reads that uri back from the result.
 */
public class Crop {
    static final String EXTRA_INPUT_URI = "com.prisario.crop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.prisario.crop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.prisario.crop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.prisario.crop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.prisario.crop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.prisario.crop.MaxSizeY";
    static final String EXTRA_MAX_BITMAP_SIZE = "com.prisario.crop.MaxBitmapSize";

    private final Bundle extras = new Bundle();

    private Crop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * The frame keeps x:y; without a ratio it is square.
     */
    public Crop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * A larger crop is scaled down to fit within width x height.
     */
    public Crop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public Crop withOptions(Options options) {
        extras.putAll(options.options);
        return this;
    }

    /**
     * The result comes back to activity.onActivityResult with requestCode: RESULT_OK with the
     * destination (see getOutput), or RESULT_CANCELED.
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The uri the cropped picture was written to, or null when the intent holds none.
     */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        private final Bundle options = new Bundle();

        /**
         * The source picture is loaded with neither side larger than size.
         */
        public void setMaxBitmapSize(int size) {
            options.putInt(EXTRA_MAX_BITMAP_SIZE, size);
        }
    }
}
