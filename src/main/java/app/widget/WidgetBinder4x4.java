/*
 * Renders the 4x4 music widget along the same path as the large 4x2 binder. It builds RemoteViews
 * from widget_4x4, attaches PendingIntents for the playback, mode, favourite and skin controls and
 * for opening the app, and sets text, art and icons from skin slot 5. It then updates every stored
 * widget id. Unlike the 4x2 binder, the choice of dark text depends only on the background, not on
 * whether album art loaded. In debug builds it also logs how long each bind took.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.prisario.mediaplayer.entity.MediaItem;

import image.glide2.ColorPalette;
import app.media.util.AppUtils;

import media.player.hd.video.player.R;

import util.ScreenUtil;
import util.DebugConfig;

public class WidgetBinder4x4 implements WidgetBinder {

    private Context context;
    private int cellWidth;
    private int[] appWidgetIds = null;

    public WidgetBinder4x4(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        // A square of the full screen width; WidgetImageTarget uses it as the Glide load size for
        // the album art.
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
        // Start point for the debug timing logged at the end of bindView.
        long startTime = SystemClock.elapsedRealtime();
        if (DebugConfig.DEBUG) Log.e("WidgetBinder4x4", "bind");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x4);
        // Request codes come from the current millisecond cast to int. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing matching PendingIntent, and FLAG_IMMUTABLE stops the
        // sender's intent from being altered when it fires.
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
        // Slot 5 identifies this widget to the skin action and matches the 5 passed to
        // getBackgroundResource, getBackgroundColor and getDefaultAlbumResource below.
        intent.putExtra("music_action_data", 5);
        views.setOnClickPendingIntent(R.id.btnSkin,
                AppUtils.createPendingIntent(context,
                        (int) System.currentTimeMillis(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.widget_layout,
                PendingIntent.getActivity(context, (int) System.currentTimeMillis(), AppUtils.createWelcomeIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        int backgroundRes = WidgetUtils.getBackgroundResource(5);
        // Here isWhite depends on the skin alone. Skins 0 and 1 (widget_bg_w_t and widget_bg_w)
        // give black text and dark icons even when album art is shown.
        boolean isWhite = backgroundRes == R.drawable.widget_bg_w || backgroundRes == R.drawable.widget_bg_w_t;
        views.setInt(R.id.widget_layout, "setBackgroundResource", backgroundRes);
        // The text strip takes the skin tint from getBackgroundColor whether or not art loaded.
        views.setInt(R.id.widget_linear, "setBackgroundColor", WidgetUtils.getBackgroundColor(5));
        views.setTextViewText(R.id.widget_tv_small_music_title, mediaItem.getTitle2());
        views.setTextViewText(R.id.widget_tv_small_music_artist, mediaItem.getArtist() + " • " + mediaItem.getAlbum());
        views.setTextColor(R.id.widget_tv_small_music_title, isWhite ? Color.BLACK : Color.WHITE);
        views.setTextColor(R.id.widget_tv_small_music_artist, isWhite ? 0x80000000 : 0x80FFFFFF);
        // Without a usable palette, the default cover for slot 5 is chosen by background; for
        // example, a white skin gives widget_default_album_large_w.
        if (colorPalette.isUsable()) {
            views.setImageViewBitmap(R.id.widget_iv_album_pic, colorPalette.getBitmap());
        } else {
            views.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumResource(5, backgroundRes));
        }
        // Play/pause, mode and favourite icons reflect the player and item state at the moment of
        // binding.
        views.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseResource(isWhite));
        views.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousResource(isWhite));
        views.setImageViewResource(R.id.btnNext, WidgetUtils.getNextResource(isWhite));
        views.setImageViewResource(R.id.btnMode, WidgetUtils.getModeResource(isWhite));
        views.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteResource(isWhite, mediaItem.isFavorite()));
        views.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(isWhite));
        // Exceptions from the widget manager are caught so a failed update does not escape
        // bindView; the message is logged only in debug builds.
        try {
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) Log.e("IWidgetBinder", e.getMessage());
        }
        // Elapsed milliseconds for the whole bind, including the updateAppWidget call.
        if (DebugConfig.DEBUG) Log.e("WidgetBinder4x4", "bind:" + (SystemClock.elapsedRealtime() - startTime));
    }
}
