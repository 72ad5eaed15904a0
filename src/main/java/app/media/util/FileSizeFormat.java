/*
 * Formats a byte count with Android's Formatter, upper-casing the result and passing null through
 * unchanged.
 */
package app.media.util;

import android.content.Context;
import android.text.format.Formatter;

public abstract class FileSizeFormat {
    public static String formatSize(Context context, long size) {
        String text = Formatter.formatFileSize(context, size);
        return text == null ? text : text.toUpperCase();
    }
}
