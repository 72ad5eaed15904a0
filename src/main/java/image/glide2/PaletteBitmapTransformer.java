/*
 * Glide transcoder that turns a decoded bitmap into a ColorPalette. It generates the bitmap's
 * Palette synchronously during transcoding and wraps both in a PaletteBitmapResource.
 */
package image.glide2;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import androidx.palette.graphics.Palette;

public class PaletteBitmapTransformer implements ResourceTranscoder<Bitmap, ColorPalette> {

    private final BitmapPool pool;

    public PaletteBitmapTransformer(Glide glide) {
        this.pool = glide.getBitmapPool();
    }

    @Override
    public Resource<ColorPalette> transcode(Resource<Bitmap> resource, Options options) {
        Bitmap bitmap = resource.get();
        Palette palette = new Palette.Builder(bitmap).generate();

        // The bitmap moves to the new resource, which returns it to the pool when recycled. The
        // incoming resource is not recycled here.
        return new PaletteBitmapResource(new ColorPalette(bitmap, palette), this.pool);
    }
}
