/*
 * Text view that always reports itself as focused. TextView runs marquee scrolling only for a
 * focused or selected view, so a marquee ellipsize setting can keep scrolling without real focus.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {


	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public MarqueeTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
	}

	/**
	 * Returning true unconditionally also affects any other code that asks this view whether it
	 * has focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
