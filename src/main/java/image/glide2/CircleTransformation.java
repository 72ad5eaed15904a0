/*
 * Center-crops a bitmap to the requested size, then draws it inside a circle on a new bitmap, for
 * use as a Glide transformation.
 */
package image.glide2;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class CircleTransformation extends CenterCrop {

    /**
     * equals treats every instance as equal, so this one shared instance is enough.
     */
    public static final CircleTransformation INSTANCE = new CircleTransformation();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Every instance writes the same key bytes, so all instances give the same disk-cache key.
        messageDigest.update(getCacheKey().getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        bitmap = super.transform(pool, bitmap, outWidth, outHeight);
        if (bitmap == null) {
            return null;
        }
        // A fresh bitmap rather than a pooled one. Pixels outside the circle are never painted and
        // stay transparent.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Center and radius come from integer halves, and the radius uses the width alone. For a
        // 200x100 crop the circle (center 100,50, radius 100) is taller than the bitmap, so it is
        // clipped at the top and bottom instead of showing as round.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        return outBitmap;
    }

    public String getCacheKey() {
        return "CircleTransformation.com.prisario.music.model.image";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransformation;
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }
}
