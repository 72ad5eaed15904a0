/*
 * Draws the 4x2 widget for one media item and delivers it to all stored widget ids in a single
 * RemoteViews update. The constructor sets a square cell size from a quarter of the screen width.
 * bindView wires the play, previous, next, mode, favourite and skin buttons to pending intents
 * from AppUtils. It then asks WidgetUtils, with variant 3, for the background resource, an inner
 * background color, the track index text and the icons. The background decides a light-or-dark
 * flag, which colors the title, artist and index lines.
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

import app.media.util.AppUtils;

import image.glide2.ColorPalette;

import media.player.hd.video.player.R;

import util.DebugConfig;
import util.ScreenUtil;

public class WidgetBinder4x2 implements WidgetBinder {
    private Context context;
    private int[] appWidgetIds;
    private int cellSize;

    public WidgetBinder4x2(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        // Four columns across the screen; 1440 pixels wide gives 360 for both cell sides.
        this.cellSize = ScreenUtil.getScreenWidth(context) / 4;
    }

    public int getCellWidth() {
        return this.cellSize;
    }

    public int getCellHeight() {
        return this.cellSize;
    }

    /**
     * Every bind starts from a new RemoteViews and replaces the whole widget view, so all handlers
     * and resources are set again.
     */
    public void bindView(MediaItem item, ColorPalette colorPalette) {
        String tag = "WidgetBinder4x2";
        if (DebugConfig.debug) {
            Log.e(tag, "bind");
        }
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_4x2);
        // Clock-based request codes cut to int; FLAG_UPDATE_CURRENT refreshes extras of a matching
        // pending intent and FLAG_IMMUTABLE forbids changes by the sender.
        remoteViews.setOnClickPendingIntent(R.id.btnPlay, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntentFor(this.context, "music_action_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        remoteViews.setOnClickPendingIntent(R.id.btnPrevious, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntentFor(this.context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        remoteViews.setOnClickPendingIntent(R.id.btnNext, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntentFor(this.context, "music_action_next"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        remoteViews.setOnClickPendingIntent(R.id.btnMode, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntentFor(this.context, "opraton_action_change_mode"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        remoteViews.setOnClickPendingIntent(R.id.btnFavourite, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), AppUtils.createIntentFor(this.context, "opraton_action_change_favourite"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent skinIntent = AppUtils.createIntentFor(this.context, "music_action_change_widget_skin");
        // Data 3 is the same variant number passed to WidgetUtils for background, inner color and
        // default art.
        skinIntent.putExtra("music_action_data", 3);
        remoteViews.setOnClickPendingIntent(R.id.btnSkin, AppUtils.createPendingIntent(this.context, (int) System.currentTimeMillis(), skinIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Tapping outside the buttons starts an activity from the welcome intent.
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), AppUtils.createWelcomeIntent(this.context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        int backgroundResource = WidgetUtils.getBackgroundResource(3);
        // Light only when one of the two white drawables was chosen; all others take the dark
        // styling.
        boolean isWhite = backgroundResource == R.drawable.widget_bg_w || backgroundResource == R.drawable.widget_bg_w_t;
        // Two layers are styled: the root gets a drawable, and widget_linear gets a plain color
        // below.
        remoteViews.setInt(R.id.widget_layout, "setBackgroundResource", backgroundResource);
        remoteViews.setInt(R.id.widget_linear, "setBackgroundColor", WidgetUtils.getBackgroundColor(3));
        remoteViews.setTextViewText(R.id.widget_tv_small_music_title, item.getTitle2());
        StringBuilder sb = new StringBuilder();
        // Second line reads artist, spaced bullet, album, e.g. "Band • Album"; null parts show as
        // the text null.
        sb.append(item.getArtist());
        sb.append(" • ");
        sb.append(item.getAlbum());
        remoteViews.setTextViewText(R.id.widget_tv_small_music_artist, sb.toString());
        // The index text comes entirely from WidgetUtils; this binder does not read it from the
        // item.
        remoteViews.setTextViewText(R.id.widget_tv_small_music_index, WidgetUtils.getTrackIndexText());
        remoteViews.setTextColor(R.id.widget_tv_small_music_title, isWhite ? Color.BLACK : Color.WHITE);
        // Artist and index use alpha 0x80, about half opacity, of black on light backgrounds and
        // of white on dark ones, while the title stays fully opaque.
        remoteViews.setTextColor(R.id.widget_tv_small_music_artist, isWhite ? 0x80000000 : 0x80FFFFFF);
        remoteViews.setTextColor(R.id.widget_tv_small_music_index, isWhite ? 0x80000000 : 0x80FFFFFF);
        // Palette bitmap if usable; otherwise default art from variant 3 and the current
        // background.
        if (colorPalette.isUsable()) {
            remoteViews.setImageViewBitmap(R.id.widget_iv_album_pic, colorPalette.getBitmap());
        } else {
            remoteViews.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumResource(3, backgroundResource));
        }
        remoteViews.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseResource(isWhite));
        remoteViews.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousResource(isWhite));
        remoteViews.setImageViewResource(R.id.btnNext, WidgetUtils.getNextResource(isWhite));
        remoteViews.setImageViewResource(R.id.btnMode, WidgetUtils.getModeResource(isWhite));
        // The favourite icon depends on the tone flag and on item.isFavorite.
        remoteViews.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteResource(isWhite, item.isFavorite()));
        remoteViews.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(isWhite));
        // Delivery errors are caught so binding never throws; the widget keeps its old view, and
        // the message is logged only when DebugConfig.debug is on.
        try {
            AppWidgetManager.getInstance(this.context).updateAppWidget(this.appWidgetIds, remoteViews);
        } catch (Exception e) {
            if (DebugConfig.debug) {
                Log.e("IWidgetBinder", e.getMessage());
            }
        }
    }
}
