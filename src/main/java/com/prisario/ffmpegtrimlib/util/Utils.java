/*
 * Turns the byte size of a file, or the recursive total of everything under a folder, into short
 * text with a B, KB, MB or GB unit.
 */
package com.prisario.ffmpegtrimlib.util;

import java.io.File;
import java.text.DecimalFormat;

public abstract class Utils {

    /**
     * The size of a file, or of everything in a folder, with a fitting unit, e.g. "3.25MB".
     */
    public static String getAutoFileOrFilesSize(String path) {
        // A null path is reported as "0B" instead of being looked up.
        long size = path == null ? 0 : sizeOf(new File(path));
        // Two decimals are kept, e.g. 3407872 bytes is 3407872 / 1048576 = 3.25, so it gives
        // "3.25MB".
        DecimalFormat format = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024d * 1024)) + "MB";
        }
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null when the folder cannot be listed; such a folder then adds nothing
        // to the total.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
