package com.prisario.ffmpegtrimlib.ffmpeg;

import java.io.Serializable;
import java.util.UUID;

/**
 * One job for {@link FfmpegService}: an ffmpeg command line, its kind, and the length in ms of the
 * media it makes, from which progress is counted. Each task has its own id.
 */
public class BackgroundTask implements Serializable {

    private final String id = UUID.randomUUID().toString();
    private String[] commands;
    private FfmpegTaskType ffmpegTaskType;
    private int duration;

    public BackgroundTask() {
    }

    public BackgroundTask(String[] commands, FfmpegTaskType ffmpegTaskType) {
        this.commands = commands;
        this.ffmpegTaskType = ffmpegTaskType;
    }

    public String getId() {
        return id;
    }

    public String[] getCommands() {
        return commands;
    }

    public FfmpegTaskType getFfmpegTaskType() {
        return ffmpegTaskType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
