/*
 * Carries the inputs of a concatenation job as a BackgroundTask: an ordered list of VideoCut
 * clips, each a source path with a start time and a duration, plus the final output path and a
 * temporary data file path. Nothing is validated, and each field stays null until its setter runs.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

import java.io.Serializable;
import java.util.ArrayList;

public class ConcatTask extends BackgroundTask {

    /**
     * 要拼接的视频列表
     */
    private ArrayList<VideoCut> videoCuts;

    /**
     * ffmepg命令最后输出的路径
     */
    private String outPath;
    /**
     * 要拼接的视频数据的临时文件路径
     */
    private String tempDataPath;

    public String getOutPath() {
        return outPath;
    }

    public String getTempDataPath() {
        return tempDataPath;
    }

    /**
     * Returns the held list itself, so changes made by the caller alter this task's clips.
     */
    public ArrayList<VideoCut> getVideoCuts() {
        return videoCuts;
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    public void setTempDataPath(String tempDataPath) {
        this.tempDataPath = tempDataPath;
    }

    /**
     * Keeps the caller's list reference without copying it, and a null list is stored as is.
     */
    public void setVideoCuts(ArrayList<VideoCut> videoCuts) {
        this.videoCuts = videoCuts;
    }

    /**
     * 要拼接处理的视频数据
     */
    public static class VideoCut implements Serializable {
        // 视频源文件路径
        private String path;
        // 视频起始时间
        private long startTime;
        // 视频持续时间
        private long periodTime;

        /**
         * No checks are made, so any path, including null, and any start or duration value are
         * kept unchanged.
         */
        public VideoCut(String path, long startTime, long periodTime) {
            this.path = path;
            this.startTime = startTime;
            this.periodTime = periodTime;
        }

        public String getPath() {
            return path;
        }

        public long getPeriodTime() {
            return periodTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setPeriodTime(long periodTime) {
            this.periodTime = periodTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }
}
