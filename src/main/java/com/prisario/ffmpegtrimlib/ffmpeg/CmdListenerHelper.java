/*
 * Static hooks that report a command's start, finish, progress and stop to a CallCmdListener;
 * every body shown is empty.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

public abstract class CmdListenerHelper {

    public static void notifyStart(CallCmdListener listener) {
    }

    public static void notifyFinish(CallCmdListener listener) {
    }

    public static void notifyProgress(CallCmdListener listener, int progress) {
    }

    public static void notifyStop(CallCmdListener listener) {
    }
}
