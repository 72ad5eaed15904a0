/*
 * Builds the ffmpeg argument array that writes the audio of a file between two times to outPath,
 * creating the output's parent folder first; it only returns and logs the array.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import com.prisario.ffmpegtrimlib.ffmpeg.CallCmdListener;
import com.prisario.ffmpegtrimlib.util.FfmpegUtil;
import com.prisario.ffmpegtrimlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VtaCommoned {
    public static String[] extractAudioMp3(String filePath, String outPath, long startTime, long trimTime, boolean re_encode, CallCmdListener callCmdListener) {
        FfmpegUtil.checkOrCreateParentFolder(outPath);
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-d");
        cmd.add("-i");
        cmd.add(filePath);
        cmd.add("-vn");
        // -to after -i is an end position, not a length, so trimTime is the end time; -vn writes
        // no video and -y overwrites outPath.
        cmd.add("-ss");
        cmd.add(FfmpegUtil.getCutForamt(startTime));
        cmd.add("-to");
        cmd.add(FfmpegUtil.getCutForamt(trimTime));
        cmd.add("-y");
        cmd.add(outPath);
        String[] cmdarr = cmd.toArray(new String[0]);
        LogUtils.i("VTACommondManager", "command:" + cmd);
        return cmdarr;
    }
}
