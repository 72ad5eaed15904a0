/*
 * Glide target that loads album art as a ColorPalette at a size set by a WidgetBinder, then
 * rebinds the widget through that binder. Each callback first checks that the item is still
 * PlayerManager's current item, so a slow load for an earlier track cannot overwrite a newer one.
 * Cleared and failed loads bind with an empty palette, which gives the default cover.
 */
package app.widget;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.mediaplayer.entity.MediaItem;

import image.glide2.ColorPalette;
import app.player.PlayerManager;
import util.DebugConfig;

public class WidgetImageTarget extends CustomTarget {

    private WidgetBinder binder;
    private MediaItem mediaItem;

    public WidgetImageTarget(WidgetBinder binder, MediaItem mediaItem) {
        // Both binder sizes return the same cell width, so the requested image is square.
        super(binder.getCellHeight(), binder.getCellWidth());
        this.binder = binder;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (mediaItem.equals(PlayerManager.getInstance().getCurrentItem())) {
            binder.bindView(mediaItem, ColorPalette.empty());
        }
    }

    @Override
    public void onResourceReady(Object o, Transition glideAnimation) {
        // The load must produce a ColorPalette; any other resource type fails this cast.
        handleResource((ColorPalette) o, glideAnimation);
    }

    @Override
    public void onLoadFailed(Drawable loadedDrawable) {
        if (mediaItem.equals(PlayerManager.getInstance().getCurrentItem())) {
            binder.bindView(mediaItem, ColorPalette.empty());
        }

    }

    public void handleResource(ColorPalette colorPalette, Transition glideAnimation) {
        if (DebugConfig.DEBUG) Log.e("WidgetImageTarget", "onResourceReady");
        if (mediaItem.equals(PlayerManager.getInstance().getCurrentItem())) {
            binder.bindView(mediaItem, colorPalette);
        }
    }


}
