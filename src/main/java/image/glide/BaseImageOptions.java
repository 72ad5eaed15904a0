/*
 * Common state for image loading options: fade-in and animate flags (both true by default), a
 * placeholder drawable and a mode value. Setters return this so calls can be chained. Placeholder
 * drawables are resolved from the application context per resource id and kept in a static cache
 * shared by all instances.
 */
package image.glide;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.appcompat.content.res.AppCompatResources;

import util.AppHolder;

/**
 * 图像的基础配置
 */
public abstract class BaseImageOptions implements ImageOptions {

    private boolean fadeIn = true;
    private boolean animate = true;
    private Drawable drawable;
    private int mode;
    /**
     * Keyed by drawable resource id, with no entries ever removed, so a drawable resolved once is
     * reused for every later options object.
     */
    protected final static SparseArray drawableCache = new SparseArray();

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public boolean isAnimate() {
        return animate;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public boolean isFadeIn() {
        return fadeIn;
    }

    public BaseImageOptions setPlaceholder(int drawableRes) {
        SparseArray sparseArray = drawableCache;
        Drawable drawable = (Drawable) sparseArray.get(drawableRes);
        // A stored null reads back the same as a missing entry, so an id that resolved to null is
        // looked up again next time.
        if (drawable == null) {
            // Uses the application context from AppHolder, so the cached drawable does not hold
            // any activity.
            drawable = AppCompatResources.getDrawable(AppHolder.getInstance().getContext(), drawableRes);
            sparseArray.put(drawableRes, drawable);
        }
        this.drawable = drawable;
        return this;
    }

    public BaseImageOptions setAnimate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public BaseImageOptions setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

}
