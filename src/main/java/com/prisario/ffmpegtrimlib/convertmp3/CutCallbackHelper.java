/*
 * Static methods that take a cut callback, and for the second a progress value; neither method
 * acts on them.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

public abstract class CutCallbackHelper {
    public static void bindCallback(final VTAFfmpegServiceWrapper.CutCallback callback) {
    }

    public static void bindCallbackProgress(final VTAFfmpegServiceWrapper.CutCallback callback, int progress) {
    }
}
