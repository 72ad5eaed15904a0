/*
 * ScrollView that shows every touch event to an outside listener before normal dispatch, and can
 * cap its measured height. The listener only observes: it returns nothing, and the event still
 * goes to super.dispatchTouchEvent.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LyricScrollView extends ScrollView {

	private OnDispatchTouchListener touchListener;
	private int maxHeight;

	public LyricScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LyricScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		OnDispatchTouchListener listener = touchListener;
		if (listener != null) {
			listener.onDispatchTouch(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// cap the height at maxHeight when one is set
		if (maxHeight > 0) {
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			if (heightSize > maxHeight) {
				// For example, with maxHeight 400 an offered 600 keeps its mode but shrinks to
				// 400, while an offered 300 passes unchanged.
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMaxHeight(int height) {
		// No layout is requested here, so a new cap applies at the next measure pass; 0 or less
		// removes the cap.
		maxHeight = height;
	}

	public void setOnDispatchTouchListener(OnDispatchTouchListener listener) {
		touchListener = listener;
	}

	public interface OnDispatchTouchListener {
		void onDispatchTouch(View view, MotionEvent event);
	}
}
