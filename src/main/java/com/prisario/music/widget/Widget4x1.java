/*
 * Draws the player's current item into every placed instance of this widget through
 * WidgetBinder4x1Large. Update broadcasts are first given the full id list for this provider in
 * onReceive, and the base class then calls onUpdate. onUpdate loads the item's artwork without a
 * transform and lets a WidgetImageTarget bind the finished bitmap.
 */
package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import app.player.PlayerManager;

import app.widget.WidgetBinder4x1Large;
import app.widget.WidgetImageTarget;

import image.glide2.ImageLoadUtils;

import util.DebugConfig;

public class Widget4x1 extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only update broadcasts are rewritten. Any other action reaches the base class unchanged,
        // and the ids are looked up fresh on each broadcast.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, Widget4x1.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(componentName));
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (DebugConfig.enabled) Log.e("Widget4x1", "onUpdate");
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        // The current item is captured once and shared by the loader and the target, so a track
        // change during loading cannot mix two items in one render.
        ImageLoadUtils.loadBitmapNoTransform(context, item,
                new WidgetImageTarget(new WidgetBinder4x1Large(context, appWidgetIds), item));
    }
}
