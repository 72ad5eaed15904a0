/*
 * Material floating action button that plays a media set through PlayerManager when clicked, with
 * its icon centered and not scaled. mediaSet is private and assigned only in onClick. The first
 * click builds it from MediaSetUtil.allMusicSet, and later clicks reuse that set.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisario.mediaplayer.entity.MediaSet;

import app.media.util.MediaSetUtil;

import app.player.PlayerManager;

public class CustomFloatingActionButton2 extends FloatingActionButton implements View.OnClickListener {


	public CustomFloatingActionButton2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomFloatingActionButton2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnClickListener(this);
		this.setScaleType(ImageView.ScaleType.CENTER);
	}

	@Override
	public void onClick(View v) {

		if (mediaSet == null)
			mediaSet = MediaSetUtil.allMusicSet(getContext(), 0);

		PlayerManager.getInstance().playSet(mediaSet, null, 0);
	}

	private MediaSet mediaSet;

}
