/*
 * RequestBuilder subtype that GlideRequestManager returns, so a load chains from as(...) or
 * load(...) through its options to into(...) without losing its type. Each override forwards to
 * Glide's RequestBuilder and narrows the result with a cast. The cast fails with
 * ClassCastException only if the superclass returns another type. ImageLoadUtils relies on this to
 * chain format, transform, centerCrop and override on a ColorPalette request.
 */
package image.glide2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequestBuilder extends RequestBuilder {
    /**
     * Package-private. GlideRequestManager.as(Class) creates instances and passes in its own fields
     * glide and context.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        // Ties the builder to its manager, whose lifecycle governs the requests this builder
        // starts.
        super(glide, requestManager, cls, context);
    }

    @Override
    public GlideRequestBuilder addListener(RequestListener listener) {
        // Adds to the listeners already set, whereas listener replaces all of them.
        return (GlideRequestBuilder) super.addListener(listener);
    }

    @Override
    public GlideRequestBuilder apply(BaseRequestOptions options) {
        // Values in options override those already set on this builder.
        return (GlideRequestBuilder) super.apply(options);
    }

    @Override
    public GlideRequestBuilder centerCrop() {
        return (GlideRequestBuilder) super.centerCrop();
    }

    @Override
    public GlideRequestBuilder clone() {
        // Copies the builder, so one configured base can start several loads.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder decode(Class cls) {
        return (GlideRequestBuilder) super.decode(cls);
    }

    @Override
    public GlideRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder dontAnimate() {
        // Turns off the transition for this load.
        return (GlideRequestBuilder) super.dontAnimate();
    }

    @Override
    public GlideRequestBuilder downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder error(int resourceId) {
        // Takes a resource id; the Drawable overload below takes an instance.
        return (GlideRequestBuilder) super.error(resourceId);
    }

    @Override
    public GlideRequestBuilder error(Drawable drawable) {
        return (GlideRequestBuilder) super.error(drawable);
    }

    @Override
    public GlideRequestBuilder format(DecodeFormat format) {
        // A decode preference; Glide may still decode with another config.
        return (GlideRequestBuilder) super.format(format);
    }

    @Override
    public GlideRequestBuilder listener(RequestListener listener) {
        return (GlideRequestBuilder) super.listener(listener);
    }

    @Override
    public GlideRequestBuilder load(Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    public GlideRequestBuilder load(Integer resourceId) {
        // Treats the value as an Android resource id.
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder load(Object model) {
        // Accepts any model; Glide's registered loaders decide whether it can be fetched.
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public GlideRequestBuilder load(String path) {
        return (GlideRequestBuilder) super.load(path);
    }

    @Override
    public GlideRequestBuilder optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestBuilder optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public GlideRequestBuilder override(int width, int height) {
        // Pixel size. ImageLoadUtils passes the screen width for both sides.
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder placeholder(int resourceId) {
        return (GlideRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public GlideRequestBuilder placeholder(Drawable drawable) {
        return (GlideRequestBuilder) super.placeholder(drawable);
    }

    @Override
    public GlideRequestBuilder priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public GlideRequestBuilder set(Option option, Object value) {
        // Stores one per-request decode option.
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder signature(Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }

    @Override
    public GlideRequestBuilder sizeMultiplier(float sizeMultiplier) {
        // Takes a factor between 0 and 1; Glide rejects other values.
        return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder skipMemoryCache(boolean skip) {
        // Skips only the memory cache.
        return (GlideRequestBuilder) super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequestBuilder transform(Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder useAnimationPool(boolean enabled) {
        return (GlideRequestBuilder) super.useAnimationPool(enabled);
    }
}
