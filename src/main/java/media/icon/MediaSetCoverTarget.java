package media.icon;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prisario.mediaplayer.entity.MediaSet;

import app.media.util.ShortcutUtil;

import util.AppHolder;

import y2.c_2;

import z2.b_2;

/**
 * Creates a shortcut for the media set once its cover loads, fails or is cleared.
 */
public class MediaSetCoverTarget extends c_2 {

    private final MediaSet mediaSet;

    private boolean loaded;

    public MediaSetCoverTarget(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    @Override
    public void c(Drawable errorDrawable) {
        // On failure the shortcut is still created, with a null bitmap.
        applyCover(null, null);
    }

    @Override
    public void d(Object resource, b_2 transition) {
        applyCover((Bitmap) resource, transition);
    }

    @Override
    public void h(Drawable placeholder) {
        applyCover(null, null);
    }

    public void applyCover(Bitmap bitmap, b_2 transition) {
        // The first callback wins and later ones are ignored, so each target creates at most one
        // shortcut.
        if (loaded)
            return;
        loaded = true;
        ShortcutUtil.createShortcut(AppHolder.get().getContext(), mediaSet, bitmap);
    }

}
