/*
 * Typed RequestOptions used as the request options held by GlideRequestManager, so options built
 * or copied there keep this subtype through chained calls.
 */
package image.glide2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every override only calls the superclass method and casts the result to DefaultRequestOptions. A
 * chain of calls therefore keeps this type, and no behavior is added. GlideRequestManager.setRequestOptions wraps
 * any other options in this type. A new override must follow the same pattern. The cast throws
 * ClassCastException if the superclass returns an object of another type.
 */
public final class DefaultRequestOptions extends RequestOptions {
    @Override
    public DefaultRequestOptions override(int width, int height) {
        // Sizes are in pixels. The load uses this size instead of the target's measured size.
        return (DefaultRequestOptions) super.override(width, height);
    }

    @Override
    public DefaultRequestOptions placeholder(int resourceId) {
        // Shown while the load runs. The resource-id and Drawable overloads forward the same way.
        return (DefaultRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public DefaultRequestOptions placeholder(Drawable drawable) {
        return (DefaultRequestOptions) super.placeholder(drawable);
    }

    @Override
    public DefaultRequestOptions priority(Priority priority) {
        return (DefaultRequestOptions) super.priority(priority);
    }

    @Override
    public DefaultRequestOptions set(Option option, Object value) {
        return (DefaultRequestOptions) super.set(option, value);
    }

    @Override
    public DefaultRequestOptions signature(Key key) {
        // The key becomes part of the cache key, so a new key forces a fresh load instead of a
        // cache hit.
        return (DefaultRequestOptions) super.signature(key);
    }

    @Override
    public DefaultRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Glide accepts factors from 0 to 1 and throws IllegalArgumentException outside that
        // range.
        return (DefaultRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public DefaultRequestOptions skipMemoryCache(boolean skip) {
        // Skips only the memory cache; disk caching is set through diskCacheStrategy.
        return (DefaultRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public DefaultRequestOptions transform(Transformation transformation) {
        return (DefaultRequestOptions) super.transform(transformation);
    }

    @Override
    public DefaultRequestOptions useAnimationPool(boolean enabled) {
        return (DefaultRequestOptions) super.useAnimationPool(enabled);
    }

    @Override
    public DefaultRequestOptions apply(BaseRequestOptions options) {
        // Used by GlideRequestManager to copy foreign options into this type. Values set in
        // options override the ones already here.
        return (DefaultRequestOptions) super.apply(options);
    }

    @Override
    public DefaultRequestOptions autoClone() {
        return (DefaultRequestOptions) super.autoClone();
    }

    @Override
    public DefaultRequestOptions clone() {
        // Glide copies through Object.clone, which keeps the runtime class, so this cast holds.
        return (DefaultRequestOptions) super.clone();
    }

    @Override
    public DefaultRequestOptions decode(Class cls) {
        return (DefaultRequestOptions) super.decode(cls);
    }

    @Override
    public DefaultRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (DefaultRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public DefaultRequestOptions downsample(DownsampleStrategy strategy) {
        return (DefaultRequestOptions) super.downsample(strategy);
    }

    @Override
    public DefaultRequestOptions error(int resourceId) {
        // Shown when the load fails.
        return (DefaultRequestOptions) super.error(resourceId);
    }

    @Override
    public DefaultRequestOptions error(Drawable drawable) {
        return (DefaultRequestOptions) super.error(drawable);
    }

    @Override
    public DefaultRequestOptions optionalCenterCrop() {
        // The optional variants apply their transformation only to resource types that support it.
        return (DefaultRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public DefaultRequestOptions optionalCenterInside() {
        return (DefaultRequestOptions) super.optionalCenterInside();
    }

    @Override
    public DefaultRequestOptions optionalCircleCrop() {
        return (DefaultRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public DefaultRequestOptions optionalFitCenter() {
        return (DefaultRequestOptions) super.optionalFitCenter();
    }
}
