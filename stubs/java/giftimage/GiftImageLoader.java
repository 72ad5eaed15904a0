/* Stand-in for the app-wall SDK's image loader, which no registry serves: images are read from
 * files on the device only (no network). Written from its callers. */
package giftimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public abstract class GiftImageLoader {

    /**
     * Null when the path is no readable image file.
     */
    public static Bitmap decodeBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static void loadImage(ImageView imageView, String path) {
        Bitmap bitmap = decodeBitmap(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static void load(ImageView imageView, String path) {
        loadImage(imageView, path);
    }
}
