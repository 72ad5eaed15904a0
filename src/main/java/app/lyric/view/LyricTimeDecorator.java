/*
 * Draws, for the lyric line under the vertical center of the view, a play icon, that line's start
 * time and a faint rule, placed according to the alignment. adjustBounds reserves horizontal room
 * for this marker by shrinking the lyric area, using a width that stays cached until the alignment
 * or text size changes. init has to run before drawTime draws anything, because it loads the icon
 * and sets the padding and spacing.
 */
package app.lyric.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.core.graphics.drawable.DrawableCompat;

import res.DrawableLoader;

import lyric.model.LyricLine;
import lyric.model.LyricText;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.DateUtil;
import util.DensityUtil;

public class LyricTimeDecorator implements LyricDecorator {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, and the one-pixel stroke is used for the rule.
     */
    private final Paint paint = new TextPaint(1);
    private int alignment;
    private Drawable icon;
    private int padding;
    private float iconSpacing;
    private int cachedWidth = -1;

    public LyricTimeDecorator() {
        this.paint.setStrokeWidth(1.0f);
    }

    // Width taken by the time label and, unless centered, the play icon
    private int measureWidth() {
        if (this.cachedWidth == -1) {
            // With no current activity this returns 0 and leaves the cache unset, so the next call
            // measures again.
            if (AppHolder.getInstance().getCurrentActivity() == null) {
                return 0;
            }
            // Measures a formatted zero time as the sample label: at 3x density a 60-pixel label
            // plus 48 pixels of padding gives 108, and adding the 54-pixel icon and 24 pixels of
            // spacing gives 186.
            int time = (int) (this.paint.measureText(DateUtil.format(0L)) + ((float) this.padding));
            if (this.alignment != 1) {
                Drawable drawable = this.icon;
                if (drawable != null) {
                    time = (int) (((float) time) + (((float) drawable.getBounds().width()) + this.iconSpacing));
                }
            }
            this.cachedWidth = time;
        }
        return this.cachedWidth;
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        this.cachedWidth = -1;
    }

    @Override
    public void setColor(int color) {
        this.paint.setColor(color);
        Drawable drawable = this.icon;
        if (drawable != null) {
            DrawableCompat.setTint(drawable, color);
        }
    }

    @Override
    public void adjustBounds(Rect bounds) {
        int alignment = this.alignment;
        if (alignment == 0) {
            bounds.right -= measureWidth();
        } else if (alignment == 2) {
            bounds.left += measureWidth();
        } else {
            // Centered mode splits the width over both sides, so a width of 108 insets each side
            // by 54.
            bounds.inset(measureWidth() / 2, 0);
        }
    }

    @Override
    public void drawBackground(Canvas canvas, Rect rect, float offset, LyricText lyricText) {
    }

    @Override
    public void drawTime(Canvas canvas, Rect rect, float offset, LyricText lyricText) {
        // Subtracting the offset turns the view's center into a position in the lyric content
        // before the lookup.
        LyricLine findLineAtPosition = lyricText.findLineAtPosition(((float) rect.centerY()) - offset, false);
        if (this.icon != null && findLineAtPosition != null) {
            // A line with a negative begin time gets the icon and rule with an empty label.
            String firstLine = findLineAtPosition.getBeginTime() >= 0 ? DateUtil.format(findLineAtPosition.getBeginTime()) : "";
            float measureText = this.paint.measureText(firstLine);
            Rect bounds = this.icon.getBounds();
            float textX;
            float lineStart;
            float lineEnd;
            int i = this.alignment;
            if (i == 0) {
                // icon at the right, time before it, line from the left edge to the time
                bounds.offsetTo((rect.right - bounds.width()) - this.padding, rect.centerY() - (bounds.height() / 2));
                textX = (((float) bounds.left) - measureText) - this.iconSpacing;
                lineStart = ((float) rect.left) + ((float) this.padding);
                lineEnd = textX - this.iconSpacing;
            } else if (i == 2) {
                // icon at the left, time after it, line from the time to the right edge
                bounds.offsetTo(rect.left + this.padding, rect.centerY() - (bounds.height() / 2));
                textX = ((float) bounds.right) + this.iconSpacing;
                lineStart = this.iconSpacing + (measureText + textX);
                lineEnd = rect.right - this.padding;
            } else {
                // time at the left, icon at the right, line between them
                bounds.offsetTo((rect.right - bounds.width()) - this.padding, rect.centerY() - (bounds.height() / 2));
                textX = ((float) rect.left) + ((float) this.padding);
                lineEnd = ((float) bounds.left) - this.iconSpacing;
                lineStart = this.iconSpacing + (measureText + textX);
            }
            this.icon.setBounds(bounds);
            // The icon and label use alpha 204 (80%) and the rule uses 51 (20%); the label and
            // rule share one paint, so its alpha is set again before each draw.
            this.icon.setAlpha(204);
            this.icon.draw(canvas);
            float centerY = (float) rect.centerY();
            this.paint.setAlpha(204);
            canvas.drawText(firstLine, textX, DensityUtil.getTextBaseline(this.paint, centerY), this.paint);
            this.paint.setAlpha(51);
            canvas.drawLine(lineStart, centerY, lineEnd, centerY, this.paint);
        }
    }

    @Override
    public void init(Context context) {
        // The icon is tinted with the current paint color, so a color set before init still
        // applies.
        if (this.icon == null) {
            this.icon = DrawableLoader.load(context, R.drawable.vector_lyric_play);
            int dpToPx = DensityUtil.dpToPx(context, 18.0f);
            this.icon.setBounds(0, 0, dpToPx, dpToPx);
            DrawableCompat.setTint(this.icon, this.paint.getColor());
        }
        // A spacing of zero marks padding and spacing as not yet computed, so they are set only
        // once.
        if (this.iconSpacing == 0.0f) {
            this.padding = DensityUtil.dpToPx(context, 16.0f);
            this.iconSpacing = (float) DensityUtil.dpToPx(context, 8.0f);
        }
    }

    @Override
    public void setTextSize(float textSize) {
        this.paint.setTextSize(textSize);
        // The text size changes the label width, so the cached width is dropped.
        this.cachedWidth = -1;
    }
}
