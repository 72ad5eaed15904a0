/*
 * Glide transformation that center-crops a bitmap and redraws it with rounded corners of a fixed
 * pixel radius. forRadius hands out one cached instance per radius. The radius is part of the
 * cache key, equals and hashCode, so results with different radii never share cache entries.
 */
package image.glide2;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.SparseArray;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class RoundedCornerTransformation extends CenterCrop {

    /**
     * Maps each radius to its instance; entries are never removed.
     */
    private static final SparseArray cache = new SparseArray();
    private int radius;

    private RoundedCornerTransformation(int radius) {
        super();
        this.radius = radius;
    }

    public static RoundedCornerTransformation forRadius(int radius) {
        // Asking for radius 8 twice returns the same object, while the first request for radius 12
        // adds a new entry.
        RoundedCornerTransformation transform = (RoundedCornerTransformation) cache.get(radius);
        if (transform == null) {
            transform = new RoundedCornerTransformation(radius);
            cache.put(radius, transform);
        }
        return transform;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // Prefers a pooled bitmap of the source size, and falls back to createBitmap if the pool
        // returns null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle covers the whole bitmap and uses the same radius on both axes. Pixels
        // outside the rounded corners are not painted.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getCacheKey().getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // super.transform may return null, and roundBitmap passes that through.
        return roundBitmap(pool, super.transform(pool, bitmap, outWidth, outHeight));
    }

    public String getCacheKey() {
        // Radius 8 gives a key ending in "-8", so each radius has its own disk-cache key.
        return "RoundTransform.com.prisario.music.model.image-" + radius;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransformation && ((RoundedCornerTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }
}
