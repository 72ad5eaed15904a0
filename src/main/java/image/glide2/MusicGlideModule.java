package image.glide2;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide set-up: requests for ColorPalette decode a bitmap and work out its palette.
 */
@GlideModule
public final class MusicGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.register(Bitmap.class, ColorPalette.class, new PaletteBitmapTransformer(glide));
    }
}
