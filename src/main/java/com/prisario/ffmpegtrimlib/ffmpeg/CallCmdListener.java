package com.prisario.ffmpegtrimlib.ffmpeg;

/**
 * Hears the run of an ffmpeg command.
 */
public interface CallCmdListener {

    void onStart();

    void onNext();

    void onProgress(int progress);

    void onStop(int status);

    void onInnerFinish();

    void error(String message);
}
