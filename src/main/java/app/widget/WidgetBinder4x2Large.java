/*
 * Renders the large 4x2 music widget for one media item. It builds RemoteViews from
 * widget_4x2_large and attaches a PendingIntent to each control and to the widget body. It then
 * picks the background, text colors and icon variants from skin slot 4 and the album palette, and
 * pushes the result to every widget id given at construction. WidgetImageTarget calls bindView
 * when album art is ready, cleared or failed, so one track can be bound more than once.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import com.prisario.mediaplayer.entity.MediaItem;

import image.glide2.ColorPalette;
import app.media.util.AppUtils;

import media.player.hd.video.player.R;

import util.ScreenUtil;
import util.DebugConfig;

public class WidgetBinder4x2Large implements WidgetBinder {

    private Context context;
    private int cellWidth;
    /**
     * Widget instances to update; the single RemoteViews built in bindView is sent to all of them
     * at once.
     */
    private int[] appWidgetIds = null;

    public WidgetBinder4x2Large(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        // The cell is a square with the full screen width as its side. WidgetImageTarget reads it
        // through getCellWidth and getCellHeight as the album-art load size.
        cellWidth = ScreenUtil.getScreenWidth(context);
    }

    @Override
    public int getCellWidth() {
        return cellWidth;
    }

    @Override
    public int getCellHeight() {
        return cellWidth;
    }

    @Override
    public void bindView(MediaItem mediaItem, ColorPalette colorPalette) {
        if (DebugConfig.DEBUG) Log.e("WidgetBinder4x2Large", "bind");

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x2_large);
        // Each control gets its own PendingIntent carrying a named action. The request code is the
        // current millisecond cast to int. FLAG_UPDATE_CURRENT lets a later bind replace the
        // extras of a matching PendingIntent rather than keep the old ones.
        views.setOnClickPendingIntent(R.id.btnPlay,
                AppUtils.createPendingIntent(context,
                        (int) System.currentTimeMillis(), AppUtils.createIntentFor(context, "music_action_play_pause"),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.btnPrevious,
                AppUtils.createPendingIntent(context,
                        (int) System.currentTimeMillis(), AppUtils.createIntentFor(context, "music_action_previous"),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.btnNext,
                AppUtils.createPendingIntent(context,
                        (int) System.currentTimeMillis(), AppUtils.createIntentFor(context, "music_action_next"),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.btnMode,
                AppUtils.createPendingIntent(context,
                        (int) System.currentTimeMillis(), AppUtils.createIntentFor(context, "opraton_action_change_mode"),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.btnFavourite,
                AppUtils.createPendingIntent(context,
                        (int) System.currentTimeMillis(), AppUtils.createIntentFor(context, "opraton_action_change_favourite"),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent intent = AppUtils.createIntentFor(context, "music_action_change_widget_skin");
        // Slot 4 tells the skin action which widget's background setting it targets; it matches
        // the 4 passed to the WidgetUtils lookups below.
        intent.putExtra("music_action_data", 4);
        views.setOnClickPendingIntent(R.id.btnSkin,
                AppUtils.createPendingIntent(context,
                        (int) System.currentTimeMillis(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Tapping the widget body outside the buttons opens the welcome activity through an
        // activity PendingIntent.
        views.setOnClickPendingIntent(R.id.widget_layout,
                PendingIntent.getActivity(context, (int) System.currentTimeMillis(), AppUtils.createWelcomeIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        int backgroundRes = WidgetUtils.getBackgroundResource(4);
        // Dark text and icons are used only when there is no usable album art and the skin is one
        // of the two white backgrounds. For example, skin 1 (widget_bg_w) with a usable palette
        // still gives isWhite false, because white text sits over the art.
        boolean isWhite = !colorPalette.isUsable() && (backgroundRes == R.drawable.widget_bg_w || backgroundRes == R.drawable.widget_bg_w_t);
        views.setInt(R.id.widget_layout, "setBackgroundResource", backgroundRes);
        views.setTextViewText(R.id.widget_tv_small_music_title, mediaItem.getTitle2());
        views.setTextViewText(R.id.widget_tv_small_music_artist, mediaItem.getArtist() + " • " + mediaItem.getAlbum());
        views.setTextViewText(R.id.widget_tv_small_music_index, WidgetUtils.getTrackIndexText());
        views.setTextColor(R.id.widget_tv_small_music_title, isWhite ? Color.BLACK : Color.WHITE);
        // Alpha 0x80 makes the secondary lines half-transparent black or white.
        views.setTextColor(R.id.widget_tv_small_music_artist, isWhite ? 0x80000000 : 0x80FFFFFF);
        views.setTextColor(R.id.widget_tv_small_music_index, isWhite ? 0x80000000 : 0x80FFFFFF);
        // With album art, the text strip gets a faint white tint (alpha 0x1A) instead of the skin
        // color. Without art it takes the skin tint, and the default cover for slot 4 is chosen to
        // suit the background.
        if (colorPalette.isUsable()) {
            views.setImageViewBitmap(R.id.widget_iv_album_pic, colorPalette.getBitmap());
            views.setInt(R.id.widget_linear, "setBackgroundColor", 0x1AFFFFFF);
        } else {
            views.setInt(R.id.widget_linear, "setBackgroundColor", WidgetUtils.getBackgroundColor(4));
            views.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumResource(4, backgroundRes));
        }
        // Play/pause and mode icons read the player state at bind time, so a rebind is what
        // refreshes them.
        views.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseResource(isWhite));
        views.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousResource(isWhite));
        views.setImageViewResource(R.id.btnNext, WidgetUtils.getNextResource(isWhite));
        views.setImageViewResource(R.id.btnMode, WidgetUtils.getModeResource(isWhite));
        views.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteResource(isWhite, mediaItem.isFavorite()));
        views.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(isWhite));
        // A failed push is swallowed and logged only in debug builds, so the widget keeps its
        // previous views.
        try {
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) Log.e("IWidgetBinder", e.getMessage());
        }
    }


}
