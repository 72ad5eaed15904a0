package image.glide2;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import h2.v_2;

public class PaletteBitmapTransformer implements t2.e_2 {

    private final i2.d_2 pool;

    public PaletteBitmapTransformer(Glide glide) {
        this.pool = glide.f();
    }

    /**
     * Computes the palette synchronously on every call and keeps the same bitmap inside the
     * ColorPalette.
     */
    @Override
    public v_2 a(v_2 resource, f2.h_2 options) {
        Bitmap bitmap = (Bitmap) resource.get();
        l0.b_2 palette = new l0.b_2.b_3(bitmap).a();

        return new PaletteBitmapResource(new ColorPalette(bitmap, palette), this.pool);
    }
}
