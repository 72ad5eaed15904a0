package image.glide2;

import h2.v_2;

/**
 * Both the size and the a() pool call work on the palette's bitmap, not on the palette.
 */
public class PaletteBitmapResource implements v_2 {
    private final ColorPalette palette;
    private final i2.d_2 pool;

    public PaletteBitmapResource(ColorPalette colorPalette, i2.d_2 pool) {
        this.palette = colorPalette;
        this.pool = pool;
    }

    @Override
    public void a() {
        this.pool.c(palette.getBitmap());
    }

    @Override
    public Class b() {
        return ColorPalette.class;
    }

    @Override
    public ColorPalette get() {
        return this.palette;
    }

    @Override
    public int getSize() {
        return b3.k_2.g(palette.getBitmap());
    }
}
