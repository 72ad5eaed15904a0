/*
 * Holds one timed lyric line and the wrapped text layout used to draw it. The constructors and
 * setText keep the empty flag in step with the text. prepare builds a LyricTextLayout from the
 * paint and sizes, then caches its height and line count. draw paints that layout and does nothing
 * until prepare has run. The caller assigns the horizontal span through setStartX and setEndX, and
 * LyricText reads that span back when it maps an x position to a line.
 */
package lyric.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import app.lyric.view.LyricTextLayout;
import util.DensityUtil;

public class LyricLine {

    private long beginTime;
    private String text;

    /**
     * True when the text is null or zero-length, as TextUtils.isEmpty reports; it is recomputed
     * whenever the text changes, so it never lags behind the text.
     */
    private boolean empty;

    /**
     * Key of the settings the current layout was built for; prepare compares against it to decide
     * whether to rebuild.
     */
    private String cacheKey;
    private int index, startX, endX, height, lineCount, measuredWidth;
    private LyricTextLayout layout;
    /**
     * Highlight flag recorded at the last rebuild; a prepare call that reuses the cached layout
     * leaves it unchanged.
     */
    private boolean highlighted;

    public LyricLine(long beginTime) {
        this(beginTime, "");
    }

    public LyricLine(long beginTime, String text) {
        this.text = text;
        this.beginTime = beginTime;
        empty = TextUtils.isEmpty(text);
    }

    private LyricLine() {
    }

    /**
     * Copies only the index, begin time, text and empty flag. The layout, cache key, height and x
     * span start unset, so a copy must be prepared and positioned again before it draws anything.
     */
    public LyricLine copy() {
        LyricLine copy = new LyricLine();

        copy.index = index;
        copy.beginTime = beginTime;
        copy.text = text;
        copy.empty = empty;
        return copy;
    }

    /**
     * Rebuilds only when there is no layout yet or the key differs, so repeated calls with the
     * same settings are cheap. The cacheKey argument must be non-null because equals is called on
     * it.
     */
    public void prepare(TextPaint paint, boolean isHighlight, int lineWidth, int maxLines, int paddingRight, String cacheKey) {
        if (layout == null || !cacheKey.equals(this.cacheKey)) {
            this.measuredWidth = DensityUtil.measure(paint);
            this.layout = new LyricTextLayout(paint, lineWidth, measuredWidth, maxLines, paddingRight);

            this.layout.setText(this.text);

            height = this.layout.getHeight();
            lineCount = layout.getLineCount();
            this.cacheKey = cacheKey;
            this.highlighted = isHighlight;
        }
    }

    public void draw(Canvas canvas, float x, float y, Paint mPaint) {
        if (layout != null) {
            layout.draw(canvas, x, y, mPaint);
        }
    }

    public int getIndex() {
        return index;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getText() {
        return text;
    }

    public boolean isEmpty() {
        return this.empty;
    }

    public int getCenterX() {
        return (startX + endX) / 2;
    }

    public int getStartX() {
        return startX;
    }

    public int getEndX() {
        return endX;
    }

    /**
     * Moves the start of the span in by half the measured width, so startX 100 and measuredWidth
     * 40 give 120; getDrawEndX moves endX in by the same amount.
     */
    public int getDrawX() {
        return startX + measuredWidth / 2;
    }

    public int getDrawEndX() {
        return endX - measuredWidth / 2;
    }

    public int getHeight() {
        return height;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setText(String text) {
        this.text = text;
        this.empty = TextUtils.isEmpty(text);
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public String toString() {
        return "LyricLine{" + "beginTime=" + beginTime + ", lyricText='" + text + '\'' + '}';
    }

    /**
     * Joins text size, line width, max lines and right padding, so 42.0, 1080, 2 and 16 give
     * "42.0::1080:2:16". A change to any one of them changes the key and makes prepare rebuild the
     * layout.
     */
    public static String buildCacheKey(TextPaint paint, int lineWidth, int maxLines, int paddingRight) {
        return paint.getTextSize() + "::" + lineWidth + ":" + maxLines + ":" + paddingRight;
    }
}
