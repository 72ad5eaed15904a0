/*
 * Supplies the rows of a home-screen widget list that shows the player's queue. onCreate sets the
 * highlight color and loads data; onDataSetChanged re-reads the queue from PlayerManager and picks
 * text colors from the widget's background drawable. getViewAt builds each row from that state,
 * marks the row at the current queue position in the highlight color, and attaches a fill-in
 * intent that carries the row index. The row id is the position itself, and the factory reports
 * stable ids.
 */
package com.prisario.music.service;

import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import media.player.hd.video.player.R;

import app.player.PlayerManager;

import app.widget.WidgetUtils;

public class WidgetMusicService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewFactory();
    }

    private class WidgetViewFactory implements RemoteViewsFactory {

        /**
         * Queue snapshot; it is replaced on every onDataSetChanged, so rows reflect the queue as
         * of the last refresh.
         */
        private List songs;
        private int backgroundColor;
        private int normalColor;
        private int dimColor;
        private int highlightColor;

        @Override
        public int getCount() {
            return songs != null ? songs.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(getPackageName(), R.layout.widget_list_item);
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_list_item);
            MediaItem item;
            // A null list, an index past the end or a non-MediaItem entry all fall back to a
            // placeholder item titled "unknown".
            try {
                item = (MediaItem) songs.get(position);
            } catch (Exception e) {
                item = MediaItem.createForType(0);
                item.setTitle("unknown");
                item.setArtist("unknown");
            }
            views.setInt(R.id.widget_linear, "setBackgroundColor", backgroundColor);
            // Positions are shown 1-based: row 0 reads "1".
            views.setTextViewText(R.id.music_item_position, Integer.toString(position + 1));
            views.setTextViewText(R.id.music_item_title, item.getTitle2());
            views.setTextViewText(R.id.music_item_extra, item.getArtist());
            int color;
            // The current track gets the highlight color on all three texts; other rows use the
            // normal color for number and title and the half-transparent dim color for the artist.
            if (position == PlayerManager.getInstance().getQueuePosition()) {
                views.setTextColor(R.id.music_item_position, highlightColor);
                views.setTextColor(R.id.music_item_title, highlightColor);
                color = highlightColor;
            } else {
                views.setTextColor(R.id.music_item_position, normalColor);
                views.setTextColor(R.id.music_item_title, normalColor);
                color = dimColor;
            }
            views.setTextColor(R.id.music_item_extra, color);
            // This fill-in intent is merged into the click template set on the list, carrying the
            // row index as "music_action_data".
            Intent intent = new Intent();
            intent.setAction("music_action_change_music");
            intent.putExtra("music_action_data", position);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            views.setOnClickFillInIntent(R.id.widget_list_item, intent);
            return views;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {
            // Set only once; the other colors are recomputed on each data refresh.
            highlightColor = 0xff0ccf8d;
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            PlayerManager playerManager = PlayerManager.getInstance();
            songs = playerManager.getQueue(true);
            int background = WidgetUtils.getBackgroundResource(6);
            // Only the two white background drawables count as light, which gives black text; any
            // other background gives white text.
            boolean isLight = background == R.drawable.widget_bg_w || background == R.drawable.widget_bg_w_t;
            normalColor = isLight ? Color.BLACK : Color.WHITE;
            // Same color at alpha 0x80, about half opacity.
            dimColor = isLight ? 0x80000000 : 0x80ffffff;
            backgroundColor = WidgetUtils.getBackgroundColor(6);
        }

        @Override
        public void onDestroy() {

        }

    }

}
