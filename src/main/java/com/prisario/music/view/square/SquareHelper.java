package com.prisario.music.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import media.player.hd.video.player.R;

/**
 * Measuring for the square views: their height follows their width through a Square.
 */
public final class SquareHelper {

    private SquareHelper() {
    }

    /**
     * Turns a view's default measured size into the width and height specs it is measured with.
     */
    public interface Square {
        int[] getMeasureSpecs(int width, int height);
    }

    /**
     * The square an XML view asks for: its squareRatio attribute (height over width), 1 when
     * absent.
     */
    public static Square obtain(Context context, AttributeSet attrs) {
        float ratio = 1f;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout);
            ratio = array.getFloat(R.styleable.SquareLayout_squareRatio, ratio);
            array.recycle();
        }
        return new Ratio(ratio);
    }

    /**
     * Height = width * ratio; 1 gives a square.
     */
    public static final class Ratio implements Square {
        private final float ratio;

        public Ratio(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public int[] getMeasureSpecs(int width, int height) {
            return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) (width * ratio), View.MeasureSpec.EXACTLY)};
        }
    }
}
