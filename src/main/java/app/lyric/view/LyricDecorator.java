/*
 * Declares a painter for lyric rows that is set up with a Context, takes color, text size,
 * alignment and mode, can shrink the lyric bounds, and draws a background and a time marker.
 */
package app.lyric.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import lyric.model.LyricText;

public interface LyricDecorator {
    void drawBackground(Canvas canvas, Rect rect, float left, LyricText lyricText);

    void drawTime(Canvas canvas, Rect rect, float left, LyricText lyricText);

    void init(Context context);

    void setColor(int color);

    void setTextSize(float textSize);

    void setAlignment(int alignment);

    void setMode(int mode);

    void adjustBounds(Rect bounds);
}
