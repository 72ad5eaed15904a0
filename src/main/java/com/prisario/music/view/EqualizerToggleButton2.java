/*
 * SelectBox drawn from a second set of toggle images. When selected, it paints an overlay tinted
 * with the setSelectColor color, then a state-list background on top, both stretched to the view
 * size held in bounds. super.onDraw is not called, so these two drawables are this method's whole
 * output. With no color set, the overlay keeps its own colors.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.DrawableCompat;

import media.player.hd.video.player.R;

import util.ColorUtil;

public class EqualizerToggleButton2 extends SelectBox {
	private Drawable backgroundDrawable;
	private Drawable overlayDrawable;
	private Rect bounds = new Rect();
	private ColorFilter colorFilter;

	public EqualizerToggleButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundDrawable = ColorUtil.createStateListDrawable(getContext(), new int[]{R.drawable.equalizer_toggle_off_2, R.drawable.equalizer_toggle_on_2});
		overlayDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.equalizer_toggle_on_overlay_2));
	}

	protected void onDraw(Canvas canvas) {
		// Only the selected state shows the overlay; the filter is reapplied on each draw so a
		// newly set color is picked up.
		if (isSelected() && overlayDrawable != null) {
			if (colorFilter != null) {
				overlayDrawable.setColorFilter(colorFilter);
			}
			overlayDrawable.setBounds(bounds);
			overlayDrawable.draw(canvas);
		}
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(bounds);
			// Its state is pushed on each draw because this drawable is not attached to the view
			// and receives no state changes on its own.
			backgroundDrawable.setState(isSelected() ? ColorUtil.STATE_SELECTED : ColorUtil.STATE_NORMAL);
			backgroundDrawable.draw(canvas);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds.set(0, 0, w, h);
	}

	public void setSelectColor(int color) {
		// The multiply color tints the overlay; postInvalidate queues a redraw and is allowed from
		// any thread.
		colorFilter = new LightingColorFilter(color, 1);
		postInvalidate();
	}

}
