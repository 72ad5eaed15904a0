/*
 * Contract for widget renderers: report square cell size, then draw one media item.
 */
package app.widget;

import com.prisario.mediaplayer.entity.MediaItem;

import image.glide2.ColorPalette;

public interface WidgetBinder {
    int getCellWidth();

    int getCellHeight();

    void bindView(MediaItem item, ColorPalette colorPalette);
}
