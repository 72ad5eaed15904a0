/*
 * Draws a rounded section bubble with its label on the recycler view's canvas, recomputing size
 * and place from the text bounds and current settings on every draw call. The setters only store
 * values in the two paints and the fields. Only setShowing invalidates the view, so the other
 * setters take effect at the next draw.
 */
package com.prisario.mediaplayer.view.recycle.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import util.DensityUtil;

/**
 * The rounded bubble beside the fast-scroll thumb that shows the section being scrolled to. It is
 * drawn left of the thumb; gravity 0 centres it on the thumb's top, any other value puts its
 * bottom there.
 */
public class FastScrollToast {

    private final FastScrollRecyclerView recyclerView;
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final RectF bubbleRect = new RectF();
    private final int margin;
    private String text = "";
    private boolean showing;
    private int thumbY;
    private int bubbleSize;
    private int bubbleRadius;
    private int bubbleGravity;

    public FastScrollToast(Context context, FastScrollRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // 40 dp converted to pixels; the bubble's right edge always sits this far in from the
        // view's right edge.
        margin = DensityUtil.dp2px(context, 40);
    }

    public void draw(Canvas canvas) {
        // TextUtils.isEmpty is true for null as well as "", so a hidden toast or a missing label
        // draws nothing.
        if (!showing || TextUtils.isEmpty(text)) {
            return;
        }
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The padding is added on both sides. For a 20x10 px text and bubbleSize 8, height is 26
        // and width is max(26, 36) = 36. A 5 px wide text gives max(26, 21) = 26, so short labels
        // never get narrower than tall.
        float height = textBounds.height() + bubbleSize * 2;
        float width = Math.max(height, textBounds.width() + bubbleSize * 2);
        float right = recyclerView.getWidth() - margin;
        // With thumbY 100 and height 26, gravity 0 gives top 87 and any other gravity gives top
        // 74.
        float top = bubbleGravity == 0 ? thumbY - height / 2 : thumbY - height;
        // Only the top is clamped, so near the top of the list the bubble stops at the view's
        // edge; the bottom is not clamped.
        top = Math.max(0, top);
        bubbleRect.set(right - width, top, right, top + height);
        canvas.drawRoundRect(bubbleRect, bubbleRadius, bubbleRadius, bubblePaint);
        // Text bounds are measured from the drawing origin at the baseline. Subtracting left and
        // top centres the glyphs' actual box in the bubble rather than their origin.
        canvas.drawText(text, bubbleRect.centerX() - textBounds.width() / 2f - textBounds.left,
                bubbleRect.centerY() - textBounds.height() / 2f - textBounds.top, textPaint);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        // Invalidating here makes a show or hide appear at once.
        recyclerView.invalidate();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbY(int thumbY) {
        this.thumbY = thumbY;
    }

    public void setBubbleColor(int color) {
        bubblePaint.setColor(color);
    }

    /** The padding around the text, in pixels. */
    public void setBubbleSize(int size) {
        bubbleSize = size;
    }

    public void setBubbleRadius(int bubbleRadius) {
        this.bubbleRadius = bubbleRadius;
    }

    public void setBubbleGravity(int bubbleGravity) {
        this.bubbleGravity = bubbleGravity;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }
}
