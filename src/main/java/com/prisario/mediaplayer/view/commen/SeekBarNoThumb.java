package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar without a thumb that only shows a level (brightness and volume tips); it does
 * not take touches.
 */
public class SeekBarNoThumb extends ProgressBar {

    public SeekBarNoThumb(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
