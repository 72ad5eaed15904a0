package com.prisario.ffmpegtrimlib.util;

import android.util.Log;

import util.DebugConfig;

/**
 * Logging of the trim library, written only in debug builds.
 */
public abstract class LogUtils {

    public static void i(String tag, String msg) {
        if (DebugConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }
}
