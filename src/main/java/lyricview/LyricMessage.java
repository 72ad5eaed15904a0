/*
 * Draws one message, ellipsized to a single line and centred in the area set by setLyricMargins,
 * and can turn taps into clicks. setTextAlign, setFontSize and setTypeface each configure the
 * single paint that draw uses. The remaining setters and release are empty.
 */
package lyricview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.model.lrc.view.LyricView;

import app.lyric.view.LyricViewCallback;
import lyric.model.LyricText;
import util.DensityUtil;

/**
 * Shows one message in a LyricView instead of lyrics (no lyric found, loading failed). With a
 * click listener a tap on the view runs it (for example to search for lyrics).
 */
public class LyricMessage implements LyricViewCallback {
    private final String message;
    private final View.OnClickListener clickListener;
    /**
     * The only paint for the message. Centre alignment makes the x passed to drawText the text's
     * midpoint.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect contentRect = new Rect();
    private LyricView lyricView;

    public LyricMessage(String message) {
        this(message, null);
    }

    public LyricMessage(String message, View.OnClickListener clickListener) {
        this.message = message;
        this.clickListener = clickListener;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void unbindLyricView(LyricView lyricView) {
        this.lyricView = lyricView;
    }

    @Override
    public void bindLyricView(LyricView lyricView) {
        this.lyricView = null;
    }

    /**
     * No lyric data stands behind a message, so this is always null.
     */
    @Override
    public LyricText getLyricData() {
        return null;
    }

    @Override
    public void setLyricMargins(int width, int height, int left, int top, int right, int bottom) {
        // Margins become the drawing area: a width of 1080, a height of 200 and side margins of 40
        // give the rect 40,0–1040,200, which is 1000 px wide. Margins that leave no room make it
        // empty, and draw then does nothing.
        contentRect.set(left, top, width - right, height - bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        if (contentRect.isEmpty() || TextUtils.isEmpty(message)) {
            return;
        }
        // A message wider than the area is cut with an ellipsis at its end.
        CharSequence text = TextUtils.ellipsize(message, paint, contentRect.width(), TextUtils.TruncateAt.END);
        canvas.drawText(text, 0, text.length(), contentRect.centerX(), DensityUtil.getBaseline(paint, contentRect.centerY()), paint);
    }

    @Override
    public boolean onLyricTouch(LyricView view, MotionEvent event) {
        // Without a listener, or while the view is disabled, the event is left unhandled.
        if (clickListener == null || !view.isEnabled()) {
            return false;
        }
        // The click fires only on ACTION_UP, but every event of the gesture is reported as
        // handled.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickListener.onClick(view);
        }
        return true;
    }

    @Override
    public void setTextAlign(int color) {
        paint.setColor(color);
    }

    @Override
    public void setFontSize(float size) {
        paint.setTextSize(size);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    @Override
    public void setLineSpacingRatio(float ratio) {
    }

    @Override
    public void setDrawPosition(int position) {
    }

    @Override
    public void setScrollOffset(int offset) {
    }

    @Override
    public void setLineHeight(int height) {
    }

    @Override
    public void setMaxLines(int count) {
    }

    @Override
    public void setCurrentTime(long time) {
    }

    @Override
    public void release() {
    }

    @Override
    public void setNormalColor(int color) {
    }

    @Override
    public void setScrollable(boolean scrollable) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public void setStyle(int style) {
    }

    @Override
    public void setHighlightColor(int color) {
    }
}
