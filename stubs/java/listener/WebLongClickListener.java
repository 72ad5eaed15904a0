/* Stand-in for a type of the com.lb.library helper library (SimpleWebView), which no registry
 * serves: a long press on an image of a web page hands the image's url on, written from its
 * callers. */
package listener;

import android.view.View;
import android.webkit.WebView;

public class WebLongClickListener implements View.OnLongClickListener {

    public interface LongClickCallback {
        void onImageLongClick(String url);
    }

    private final WebView webView;
    private final LongClickCallback callback;

    public WebLongClickListener(WebView webView, LongClickCallback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    /**
     * Only presses on an image are taken; anything else is left to the web view.
     */
    @Override
    public boolean onLongClick(View view) {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null || result.getExtra() == null) {
            return false;
        }
        int type = result.getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            callback.onImageLongClick(result.getExtra());
            return true;
        }
        return false;
    }
}
