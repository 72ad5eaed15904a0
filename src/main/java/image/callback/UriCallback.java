/*
 * Delivers a finished crop's saved URI, EXIF values and image size, or the error that stopped it.
 */
package image.callback;

import android.net.Uri;

public interface UriCallback {

    void onCropped(Uri saveUri, int exifDegrees, int exifTranslation, final int imageW, final int imageH);

    void onError(Throwable e);

}
