/*
 * Reports the result of loading one bitmap, with its grid index and input and output URIs, or the
 * exception that stopped the load.
 */
package image.callback;

import android.graphics.Bitmap;
import android.net.Uri;

import image.crop.GridIndex;

public interface BitmapCallback {

    void onBitmapLoaded(Bitmap bitmap, GridIndex gridIndex, Uri imageInputPath, Uri imageOutputPath);

    void onFailure(Exception bitmapWorkerException);

}
