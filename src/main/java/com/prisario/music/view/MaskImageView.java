/*
 * Image view that paints a solid mask color over its image after the image draws. The color comes
 * from a styled attribute or from setMaskColor. The attribute defaults to 0, fully transparent,
 * which leaves the image unchanged.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.AttrIds;

public class MaskImageView extends AppCompatImageView {

	private int maskColor;

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.attrIdSet051);
		maskColor = array.getColor(0, 0);
		array.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// drawColor fills the whole clip with the default source-over blending, so a translucent
		// color tints the image instead of replacing it.
		canvas.drawColor(maskColor);
	}

	public void setMaskColor(int color) {
		maskColor = color;
		// postInvalidate schedules the redraw and may be called from any thread.
		postInvalidate();
	}
}
