/*
 * Copies a link to the system clipboard as plain text through one shared, eagerly created
 * instance.
 */
package app.media.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardHelper {

    private static final ClipboardHelper instance = new ClipboardHelper();

    public static ClipboardHelper getInstance() {
        return instance;
    }

    public void copyLink(Context context, String link) {
        // getSystemService can return null, in which case the copy is silently skipped rather than
        // failing.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("link", link));
        }
    }
}
