/*
 * Glide resource that hands out a ColorPalette and measures and recycles it by its bitmap.
 */
package image.glide2;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

/**
 * Both the size and the recycle() pool call work on the palette's bitmap, not on the palette.
 */
public class PaletteBitmapResource implements Resource<ColorPalette> {
    private final ColorPalette palette;
    private final BitmapPool pool;

    public PaletteBitmapResource(ColorPalette colorPalette, BitmapPool pool) {
        this.palette = colorPalette;
        this.pool = pool;
    }

    @Override
    public void recycle() {
        // After this the pool may reuse the bitmap, so the ColorPalette must not be used again.
        this.pool.put(palette.getBitmap());
    }

    @Override
    public Class<ColorPalette> getResourceClass() {
        return ColorPalette.class;
    }

    @Override
    public ColorPalette get() {
        return this.palette;
    }

    @Override
    public int getSize() {
        return Util.getBitmapByteSize(palette.getBitmap());
    }
}
