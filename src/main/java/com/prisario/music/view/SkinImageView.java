/*
 * Image view that falls back to an error image when drawing fails. If super.onDraw throws, the
 * drawable for errorResId is loaded once, cached, and set as the image.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import res.DrawableLoader;

public class SkinImageView extends AppCompatImageView {

	public SkinImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Drawable errorDrawable ;
	private int errorResId ;

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			// When no resource id has been set, errorDrawable stays null and the image is cleared.
			if(errorDrawable == null && errorResId != 0 ){
				errorDrawable = DrawableLoader.load(getContext() , errorResId) ;
			}
			setImageDrawable(errorDrawable);
		}
	}

	public void setErrorResId(int errorResId) {
		this.errorResId = errorResId;
	}
}
