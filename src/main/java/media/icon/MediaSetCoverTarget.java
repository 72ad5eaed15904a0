/*
 * Receives a Glide cover load for a media set and hands the result to ShortcutUtil.createShortcut
 * exactly once. A successful load passes the bitmap, and a failed or cleared load passes null.
 */
package media.icon;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prisario.mediaplayer.entity.MediaSet;

import app.media.util.ShortcutUtil;

import util.AppHolder;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class MediaSetCoverTarget extends CustomTarget<Object> {

    private final MediaSet mediaSet;

    /**
     * Set on the first callback so that later ones, such as onLoadCleared after onResourceReady,
     * do not call createShortcut a second time.
     */
    private boolean loaded;

    public MediaSetCoverTarget(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        applyCover(null, null);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast assumes the request decodes to a Bitmap; any other resource type throws
        // ClassCastException here.
        applyCover((Bitmap) resource, transition);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        applyCover(null, null);
    }

    public void applyCover(Bitmap bitmap, Transition transition) {
        if (loaded)
            return;
        loaded = true;
        ShortcutUtil.createShortcut(AppHolder.get().getContext(), mediaSet, bitmap);
    }

}
