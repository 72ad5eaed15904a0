package image.glide;

import android.graphics.drawable.Drawable;

/**
 * What GlideImageLoader needs to know about one image load.
 */
public interface ImageOptions {

    /** The source handed to Glide (a path or a content uri). */
    String getModel();

    /** 0 for a small thumbnail, 1 for a circle cover, 2 for a blurred full-screen background. */
    int getMode();

    boolean isAnimate();

    /** The drawable shown while loading and on failure. */
    Drawable getDrawable();

    boolean isFadeIn();
}
