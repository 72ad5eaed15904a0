package com.prisario.ffmpegtrimlib.ffmpeg;

/**
 * Whether the service is free for the next task or running one.
 */
public enum FfmpegStatus {
    EXECUTE_IDLE,
    EXECUTE_START
}
