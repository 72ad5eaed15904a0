package com.prisario.ffmpegtrimlib.ffmpeg;

import com.prisario.ffmpegtrimlib.util.FfmpegUtil;
import com.prisario.ffmpegtrimlib.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the ffmpeg command lines for editing videos.
 */
public abstract class VideoEditManager {

    /**
     * Cuts durationMs from startMs of the source into outPath, overwriting it. Without reEncode
     * the streams are copied as they are. The parent folder of outPath is created first.
     */
    public static String[] cutVideo(String srcPath, String outPath, long startMs, long durationMs, boolean reEncode, CallCmdListener listener) {
        FfmpegUtil.checkOrCreateParentFolder(outPath);
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-ss");
        cmd.add(FfmpegUtil.getCutForamt(startMs));
        cmd.add("-i");
        cmd.add(srcPath);
        cmd.add("-t");
        cmd.add(FfmpegUtil.getCutForamt(durationMs));
        if (!reEncode) {
            cmd.add("-c");
            cmd.add("copy");
        }
        cmd.add("-y");
        cmd.add(outPath);
        String[] commands = cmd.toArray(new String[0]);
        LogUtils.i("VideoEditManager", "command:" + Arrays.toString(commands));
        return commands;
    }

    /**
     * The cut of the single-video trim screen: durationMs from startMs.
     */
    public static String[] trimVideo(String srcPath, String outPath, long startMs, int durationMs, boolean reEncode, CallCmdListener listener) {
        return cutVideo(srcPath, outPath, startMs, durationMs, reEncode, listener);
    }
}
