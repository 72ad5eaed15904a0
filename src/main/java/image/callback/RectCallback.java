/*
 * Tells a listener the new bounds each time a rectangle changes.
 */
package image.callback;

import android.graphics.RectF;

public interface RectCallback {

    void onRectChanged(RectF rectF);
}
