/*
 * Reads plain text from the system clipboard and forwards each non-empty change to a single
 * registered listener. The clipboard service is looked up once in the constructor and shared by
 * reading, registering and unregistering. Call startListening to begin receiving
 * onPrimaryClipChanged callbacks and stopListening with the same instance to end them. Each
 * callback re-reads the clipboard through getClipboardText, so the listener only ever sees
 * non-empty strings.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.prisario.music.activity.base.BaseActivity;

public class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {
    private final ClipboardManager clipboardManager;
    private ClipTextListener listener;

    public ClipboardWatcher(BaseActivity baseActivity) {
        this.clipboardManager = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Only the first item of the primary clip is read. No manager, no clip, zero items, a null
     * text or an empty string all give null.
     */
    public String getClipboardText() {
        CharSequence clipText;
        ClipboardManager manager = this.clipboardManager;
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData primaryClip = this.clipboardManager.getPrimaryClip();
        if (primaryClip == null || primaryClip.getItemCount() <= 0 || (clipText = primaryClip.getItemAt(0).getText()) == null) {
            return null;
        }
        String text = clipText.toString();
        return TextUtils.isEmpty(text) ? null : text;
    }

    /**
     * Registers this object with the clipboard service; it stays registered until stopListening is
     * called.
     */
    public void startListening() {
        this.clipboardManager.addPrimaryClipChangedListener(this);
    }

    public void stopListening() {
        this.clipboardManager.removePrimaryClipChangedListener(this);
    }

    public void setListener(ClipTextListener listener) {
        this.listener = listener;
    }

    /**
     * Changes that yield no text, such as an image-only clip, are dropped here, so the listener is
     * never passed null or an empty string.
     */
    @Override
    public void onPrimaryClipChanged() {
        String text = getClipboardText();
        if (text != null) {
            ClipTextListener listener = this.listener;
            if (listener != null) {
                listener.onTextChanged(text);
            }
        }
    }

    public interface ClipTextListener {
        void onTextChanged(String text);
    }
}
