/*
 * Glide target that puts a loaded bitmap, or the failure drawable, into one ImageView.
 */
package image.glide2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Writes straight to the wrapped ImageView. onResourceCleared and onResourceLoading are empty, so
 * those callbacks leave the view as it is.
 */
public class BitmapImageTarget extends CustomViewTarget<ImageView, Bitmap> {
    public BitmapImageTarget(ImageView imageView) {
        super(imageView);
    }

    /**
     * A null error drawable clears the image.
     */
    @Override
    public void onLoadFailed(Drawable drawable) {
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition transition) {
        // Routed through setBitmap, so overriding setBitmap changes what a finished load does.
        setBitmap(resource, transition);
    }

    @Override
    protected void onResourceCleared(Drawable drawable) {
    }

    @Override
    protected void onResourceLoading(Drawable drawable) {
    }

    /**
     * The transition is ignored, so the bitmap appears without animation.
     */
    public void setBitmap(Bitmap bitmap, Transition transition) {
        ((ImageView) this.view).setImageBitmap(bitmap);
    }
}
