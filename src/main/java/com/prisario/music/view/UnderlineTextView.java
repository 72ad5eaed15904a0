package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import util.DensityUtil;

/**
 * Text view that draws a horizontal line across its padded width near the bottom edge, using the
 * view's own text paint.
 */
public class UnderlineTextView extends AppCompatTextView {
    private float underlineWidth;

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 1dp converted to pixels; it is used only to position the line.
        underlineWidth = DensityUtil.dpToPx(context, 1);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float topY;
        // The line sits half of 1dp plus half a pixel above the bottom edge. At density 2, a
        // height of 40 gives y = 40 - 1 - 0.5 = 38.5.
        topY = getHeight() - underlineWidth / 2 - 0.5f;
        canvas.drawLine(getPaddingLeft(), topY, getWidth() - getPaddingRight(), topY, getPaint());
    }
}
