package com.prisario.ffmpegtrimlib.ffmpeg;

/**
 * What a message to {@link FfmpegService} asks for; the id is the message's what.
 */
public enum FfmpegTaskType {
    /**
     * Run one ffmpeg command line.
     */
    COMMON_TASK(1),
    /**
     * Join the cuts of a {@link ConcatTask}.
     */
    VIDEO_CONCAT(2),
    /**
     * Stop the running command and the service.
     */
    KILL_SERVER(3);

    private final int id;

    FfmpegTaskType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
