/*
 * SelectBox that paints itself from two drawables sized to the full view. When selected, it first
 * draws an overlay tinted by the color from setSelectColor. It then draws a state-list background
 * that switches between off and on images by isSelected(). super.onDraw is not called, so this
 * method replaces the superclass drawing. onSizeChanged refreshes bounds, which both drawables
 * reuse.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.graphics.drawable.DrawableCompat;

import media.player.hd.video.player.R;

import util.ColorUtil;

public class EqualizerToggleButton extends SelectBox {
	private Drawable backgroundDrawable;
	private Drawable overlayDrawable;
	private Rect bounds = new Rect();
	private ColorFilter colorFilter;

	public EqualizerToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundDrawable = ColorUtil.createStateListDrawable(getContext(), new int[]{R.drawable.equalizer_toggle_off, R.drawable.equalizer_toggle_on});
		overlayDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.equalizer_toggle_on_overlay));
	}

	protected void onDraw(Canvas canvas) {
		// The overlay is drawn first, so the background image lands on top of it.
		if (isSelected() && overlayDrawable != null) {
			if (colorFilter != null) {
				overlayDrawable.setColorFilter(colorFilter);
			}
			overlayDrawable.setBounds(bounds);
			overlayDrawable.draw(canvas);
		}
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(bounds);
			// The state list is not the view's background, so its state is set by hand on every
			// draw to follow isSelected().
			backgroundDrawable.setState(isSelected() ? ColorUtil.STATE_SELECTED : ColorUtil.STATE_NORMAL);
			backgroundDrawable.draw(canvas);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds.set(0, 0, w, h);
	}

	public void setSelectColor(int color) {
		Log.e("EqualizerToggleButton", "setSelectColor:" + color);
		// The lighting filter multiplies overlay pixel colors by color, so white parts of the
		// overlay come out in that color. postInvalidate lets this be called from a non-UI thread.
		colorFilter = new LightingColorFilter(color, 1);
		postInvalidate();
	}

}
