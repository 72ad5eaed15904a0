package image.glide2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Writes straight to the wrapped ImageView. l and m are empty, so those callbacks leave the view
 * as it is.
 */
public class BitmapImageTarget extends y2.d_2 {
    public BitmapImageTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void c(Drawable drawable) {
        ((ImageView) this.d).setImageDrawable(drawable);
    }

    @Override
    public void d(Object resource, z2.b_2 transition) {
        // Throws ClassCastException if the resource is not a Bitmap. setBitmap ignores the
        // transition.
        setBitmap((Bitmap) resource, transition);
    }

    @Override
    protected void l(Drawable drawable) {
    }

    @Override
    protected void m(Drawable drawable) {
    }

    public void setBitmap(Bitmap bitmap, z2.b_2 transition) {
        ((ImageView) this.d).setImageBitmap(bitmap);
    }
}
