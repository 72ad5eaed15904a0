/*
 * ConstraintLayout whose width is forced to a fraction of the screen width. The fraction comes
 * from a float styled attribute, default 1.0, or from setWidthRatio. The parent's width spec is
 * ignored, and the height spec is passed through unchanged.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.AttrIds;

import util.ScreenUtil;

public class CustomScaleConstraintLayout extends ConstraintLayout {

	private float widthRatio = 1.0f;

	public CustomScaleConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.attrIdSet077);
			widthRatio = array.getFloat(0, 1.0f);
			array.recycle();
		}
	}

	public CustomScaleConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, a 1080 px screen with ratio 0.8 measures exactly 864 px wide; the int cast
		// drops any fraction.
		int width = (int) (ScreenUtil.getScreenWidth(getContext()) * widthRatio);
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	public void setWidthRatio(float ratio) {
		widthRatio = ratio;
		// The ratio is only read in onMeasure, so a new layout pass is needed for it to take
		// effect.
		requestLayout();
	}

}
