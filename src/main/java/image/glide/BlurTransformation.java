/*
 * Glide bitmap transformation that blurs its input with a fixed radius. Radii up to 25 try
 * RenderScript first. They fall back to the software FastBlur when RenderScript throws
 * RSRuntimeException or returns null. Larger radii go straight to FastBlur. The radius is part of
 * the cache key, so results with different radii are cached apart.
 */
package image.glide;

import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import util.AppHolder;
import util.DebugConfig;

/**
 * 图片虚化
 */
public class BlurTransformation extends BitmapTransformation {

    private int radius;

    /**
     * Shared instance with radius 40. Since 40 is above 25, it always takes the FastBlur path.
     */
    public static final BlurTransformation DEFAULT = new BlurTransformation(40);

    public BlurTransformation(int radius) {
        super();
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Feeds the same string as getCacheKey into the digest, so the disk cache key changes with
        // the radius.
        messageDigest.update(getCacheKey().getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // A radius of 0 or less skips blurring and returns the input bitmap itself.
        if (radius <= 0)
            return bitmap;
        Bitmap.Config config = bitmap.getConfig();
        // getConfig returns null when the bitmap's internal format is not a public config;
        // ARGB_8888 is assumed for the software blur then.
        if (config == null)
            config = Bitmap.Config.ARGB_8888;
        Bitmap newBitmap = null;
        // RenderScript handles radii up to 25; larger radii or failures fall back to the software blur
        if (radius <= 25) {
            try {
                newBitmap = RenderScriptBlur.blur(AppHolder.getInstance().getContext(), bitmap, radius);
            } catch (RSRuntimeException e) {
                if (DebugConfig.DEBUG)
                    e.printStackTrace();
            }
        }
        // outWidth and outHeight are not consulted; the size of the result is whatever the blur
        // routine produces.
        return newBitmap == null ? FastBlur.blur(bitmap, radius, true, config) : newBitmap;
    }

    public String getCacheKey() {
        return "BlurTransformation.com.prisario.music.model.image" + radius;
    }

}
