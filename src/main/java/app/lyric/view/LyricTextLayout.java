/*
 * Wraps a lyric string into lines that fit a fixed width and draws them aligned left, centered or
 * right, stacking them by a fixed line height plus spacing. setText has to run before draw or
 * getHeight give useful results, because both depend on the wrapped lines.
 */
package app.lyric.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

import lyric.TextWrapper;

import util.DensityUtil;

public class LyricTextLayout {
    private final int width;
    private final int alignment;
    private final TextPaint paint;
    private final int lineSpacing;
    private final int lineHeight;
    private int totalHeight;
    private final List lines = new ArrayList(1);

    public LyricTextLayout(TextPaint textPaint, int width, int height, int margin, int align) {
        this.paint = textPaint;
        this.width = width;
        this.lineSpacing = margin;
        this.alignment = align;
        this.lineHeight = height;
    }

    public void setText(String lyricStr) {
        lines.clear();
        TextWrapper.wrap(this.paint, lyricStr, this.width, this.lines, true);
        int size = lines.size();
        // Spacing is counted only between lines: three lines of height 40 with spacing 10 give
        // 3*40 + 2*10 = 140.
        this.totalHeight = (this.lineHeight * size) + (this.lineSpacing * (size - 1));
    }

    /**
     * x is the left edge and y the top of the first line. A null paint falls back to the layout's
     * own paint.
     */
    public void draw(Canvas canvas, float x, float y, Paint paint) {
        float textWidth;
        if (paint == null) {
            paint = this.paint;
        }
        // The first baseline centers the text in the first line's slot, and each later line moves
        // down by lineHeight plus lineSpacing.
        float baseline = DensityUtil.getTextBaseline(paint, y + (((float) this.lineHeight) / 2.0f));
        for (String text : (List<String>) lines) {
            // 0: left, 1: centered, otherwise right aligned within the layout width
            if (this.alignment == 0) {
                textWidth = 0.0f;
            } else {
                float measureText = paint.measureText(text);
                textWidth = this.alignment == 1 ? (((float) this.width) - measureText) / 2.0f : ((float) this.width) - measureText;
            }
            canvas.drawText(text, textWidth + x, baseline, paint);
            baseline += (float) (this.lineHeight + this.lineSpacing);
        }
    }

    public int getHeight() {
        return this.totalHeight;
    }

    public int getLineCount() {
        return this.lines.size();
    }
}
