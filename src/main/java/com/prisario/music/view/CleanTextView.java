/*
 * A text view whose setCustomText styles a string by its first space: the leading word is bold at
 * 1.5 times size, and everything after the space is at half size. A string with no space is shown
 * unstyled, and null leaves the current text unchanged.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CleanTextView extends AppCompatTextView {


    public CleanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setCustomText(String text) {
        if (text == null) {
            return;
        }
        // Example: "12 songs" has index 2, so "12" (0 to 2) is bold and enlarged, "songs" (3 to 8)
        // is halved, and the space keeps normal styling.
        int index = text.indexOf(" ");
        if (index == -1) {
            setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        // Inclusive flags make each span grow over text inserted at its edges.
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new RelativeSizeSpan(1.5F), 0, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.5F), index + 1, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setText(span);
    }

}
