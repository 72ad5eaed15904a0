/*
 * Builds a horizontal row of six clickable color swatches. Each swatch is an ImageView whose icon
 * switches between unselected and selected vector images, and whose background is drawn in its
 * preset color. The constructor fills colorViews in the same order as PRESET_COLORS, so an index
 * into one is an index into the other. A click selects only the tapped swatch, stores its preset
 * color and notifies the listener. setColor selects in code and does not notify.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.ViewUtil;

public class ColorSelectView extends LinearLayout implements View.OnClickListener {

	private static final int[] PRESET_COLORS = new int[] { 0xFFFF4D4D, 0xFF00F582, 0xFF3EACFF, 0xFF00F0F6, 0xFFFFDB65, 0xFFFF6200 };

	private int selectedColor;
	private final List colorViews = new ArrayList();
	private OnColorChangedListener listener;

	public ColorSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int padding = DensityUtil.dp2px(context, 4.0f);
		for (int i = 0; i < PRESET_COLORS.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageDrawable(ColorUtil.createStateListDrawable(context, new int[] { R.drawable.vector_color_unselect, R.drawable.vector_color_select }));
			ViewUtil.setBackground(imageView, DrawableUtils.createSelectorDrawable(PRESET_COLORS[i], 0x1AFFFFFF, padding));
			imageView.setOnClickListener(this);
			// Width 0 with weight 5, against weight 1 for each spacer, splits the row by weight.
			// With six swatches and five spacers the total weight is 35, so each swatch gets 5/35
			// of the width and each gap 1/35. Height -1 is MATCH_PARENT.
			LayoutParams layoutParams = new LayoutParams(0, -1);
			layoutParams.weight = 5.0f;
			addView(imageView, layoutParams);
			colorViews.add(imageView);

			// spacer between color items, none after the last one
			if (i != PRESET_COLORS.length - 1) {
				Space space = new Space(context);
				LayoutParams spaceParams = new LayoutParams(0, -1);
				spaceParams.weight = 1.0f;
				addView(space, spaceParams);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the swatch that is already selected returns here, so the listener is not called
		// again for the same color.
		if (v.isSelected()) {
			return;
		}
		// Walks every swatch so the one previously selected is cleared in the same pass that
		// selects v.
		for (int i = 0; i < colorViews.size(); i++) {
			View child = (View) colorViews.get(i);
			child.setSelected(child == v);
			if (child.isSelected()) {
				selectedColor = PRESET_COLORS[i];
			}
		}
		if (listener != null) {
			listener.onColorChanged(selectedColor);
		}
	}

	/**
	 * Stores color even when it matches no preset; in that case every swatch ends up deselected.
	 * The listener is not called from here.
	 */
	public void setColor(int color) {
		selectedColor = color;
		for (int i = 0; i < colorViews.size(); i++) {
			((View) colorViews.get(i)).setSelected(color == PRESET_COLORS[i]);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (int i = 0; i < colorViews.size(); i++) {
			((View) colorViews.get(i)).setEnabled(enabled);
		}
	}

	public void setOnColorChangedListener(OnColorChangedListener colorChangedListener) {
		listener = colorChangedListener;
	}

	public interface OnColorChangedListener {
		void onColorChanged(int selectedColor);
	}
}
