/*
 * Renders the list-style music widget: a current-track header above a list view whose rows come
 * from WidgetMusicService. bindView takes the bitmap and light color from the palette and hands
 * them to bindList. bindList builds widget_list, wires the control PendingIntents, sets the header
 * text and art, and connects the list view to its remote adapter with a row-click template aimed
 * at MusicPlayService. It then updates every stored widget id and asks the host to reload the list
 * data. The control icons here are the light variants in every case; only the empty-list view
 * follows the skin.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.service.WidgetMusicService;

import image.glide2.ColorPalette;
import app.media.util.AppUtils;

import media.player.hd.video.player.R;

import util.ScreenUtil;
import util.DebugConfig;

public class WidgetBinderList implements WidgetBinder {

    private Context context;
    private int cellWidth;
    private int[] appWidgetIds = null;

    public WidgetBinderList(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        // A quarter of the screen width, so album art for this layout loads at a quarter of the
        // size the 4x2 and 4x4 binders request.
        cellWidth = ScreenUtil.getScreenWidth(context) / 4;
    }

    /**
     * bgColor tints the header. A null or recycled bitmap falls back to the default cover for slot
     * 6.
     */
    private void bindList(MediaItem mediaItem, Bitmap bitmap, int bgColor) {
        if (DebugConfig.DEBUG) Log.e("WidgetBinderList", "bind");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);
        // The controls are wired as in the other binders: one immutable PendingIntent per action,
        // with a time-based request code.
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
        // Slot 6 identifies this widget to the skin action and matches the 6 used for the
        // background and default cover below.
        intent.putExtra("music_action_data", 6);
        views.setOnClickPendingIntent(R.id.btnSkin,
                AppUtils.createPendingIntent(context,
                        (int) System.currentTimeMillis(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.widget_layout,
                PendingIntent.getActivity(context, (int) System.currentTimeMillis(), AppUtils.createWelcomeIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        int backgroundRes = WidgetUtils.getBackgroundResource(6);
        // isWhite drives only the empty-list text and image here; the buttons below are passed
        // false and so use the light icons.
        boolean isWhite = backgroundRes == R.drawable.widget_bg_w || backgroundRes == R.drawable.widget_bg_w_t;
        views.setInt(R.id.widget_layout, "setBackgroundResource", backgroundRes);
        // The header tint comes from the album palette's light color, not from the skin
        // preference.
        views.setInt(R.id.widget_top_layout, "setBackgroundColor", bgColor);
        views.setTextViewText(R.id.widget_tv_small_music_title, mediaItem.getTitle2());
        views.setTextViewText(R.id.widget_tv_small_music_artist, mediaItem.getArtist() + " • " + mediaItem.getAlbum());
        views.setTextViewText(R.id.widget_tv_small_music_index, WidgetUtils.getTrackIndexText());
        // A recycled bitmap can no longer be drawn, so it is treated like missing art.
        if (bitmap != null && !bitmap.isRecycled()) {
            views.setImageViewBitmap(R.id.widget_iv_album_pic, bitmap);
        } else {
            views.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumResource(6, backgroundRes));
        }
        views.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseResource(false));
        views.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousResource(false));
        views.setImageViewResource(R.id.btnNext, WidgetUtils.getNextResource(false));
        views.setImageViewResource(R.id.btnMode, WidgetUtils.getModeResource(false));
        views.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteResource(false, mediaItem.isFavorite()));
        views.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(false));
        // WidgetMusicService supplies the list rows. The data URI is built from the intent as it
        // stands at that point, which holds only the service component; the widget ids are
        // attached as an int-array extra afterwards.
        Intent listIntent = new Intent(context, WidgetMusicService.class);
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        views.setRemoteAdapter(R.id.widget_listview, listIntent);
        Intent playIntent = new Intent(context, MusicPlayService.class);
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Row clicks use this template: each row's fill-in intent is merged into it when tapped.
        // That merge needs FLAG_MUTABLE instead of the FLAG_IMMUTABLE used for the buttons.
        views.setPendingIntentTemplate(R.id.widget_listview, AppUtils.createPendingIntent(context,
                (int) System.currentTimeMillis(), playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        // When the adapter reports no rows, widget_listview_empty is shown in place of the list.
        views.setEmptyView(R.id.widget_listview, R.id.widget_listview_empty);
        views.setTextColor(R.id.list_empty_text, isWhite ? 0x80000000 : 0x80FFFFFF);
        views.setImageViewResource(R.id.image_empty, isWhite ? R.drawable.widget_music_empty_image_black : R.drawable.widget_music_empty_image);
        try {
            // updateAppWidget sets the views. notifyAppWidgetViewDataChanged then makes the host
            // ask the adapter for fresh rows, so the list is refreshed along with the header.
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_listview);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) Log.e("IWidgetBinder", e.getMessage());
        }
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
        // Splits the palette into its bitmap and light color, the two values bindList needs.
        bindList(mediaItem, colorPalette.getBitmap(), colorPalette.getLightColor());
    }
}
