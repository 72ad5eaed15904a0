/*
 * Declares what a renderer bound to a LyricView provides: binding and unbinding, access to the
 * lyric data, drawing and touch handling, and setters for scroll, line height, typeface, line
 * count, alignment, current time, colors, font size, margins, scrolling, visibility, scale and
 * style, plus release.
 */
package app.lyric.view;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.prisario.music.model.lrc.view.LyricView;

import lyric.model.LyricText;

public interface LyricViewCallback {
    void bindLyricView(LyricView lyricView);

    void unbindLyricView(LyricView lyricView);

    LyricText getLyricData();

    void setLineSpacingRatio(float ratio);

    void setDrawPosition(int position);

    void draw(Canvas canvas);

    boolean onLyricTouch(LyricView view, MotionEvent event);

    void setScrollOffset(int offset);

    void setLineHeight(int height);

    void setTypeface(Typeface typeface);

    void setMaxLines(int count);

    void setTextAlign(int alignment);

    void setCurrentTime(long time);

    void release();

    void setNormalColor(int color);

    void setFontSize(float size);

    void setLyricMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin, int alignment, int height);

    void setScrollable(boolean scrollable);

    void setVisible(boolean visible);

    void setScale(float scale);

    void setStyle(int style);

    void setHighlightColor(int color);
}
