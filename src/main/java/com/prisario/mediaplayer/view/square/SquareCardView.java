/*
 * Makes a card view whose height always equals its width. onMeasure takes the default size from
 * the width spec, then measures the card with both dimensions fixed exactly to that width. For a
 * 300 px width spec the card measures 300 x 300, whatever the height spec says.
 */
package com.prisario.mediaplayer.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                View.getDefaultSize(0, widthMeasureSpec),
                View.getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY));
    }
}
