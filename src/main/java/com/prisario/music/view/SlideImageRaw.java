/*
 * Image view that cycles through three drawables every 500 ms while it is attached to a window.
 * The drawables are loaded once in the constructor. Attaching posts a task that reposts itself,
 * and detaching removes that task, which stops the cycle.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import media.player.hd.video.player.R;

@SuppressWarnings("FieldCanBeLocal")
public class SlideImageRaw extends ImageView {

    /**
     * Same length and order as drawableIds; loadDrawables fills this array by index.
     */
    private Drawable[] drawables = new Drawable[3];
    private int[] drawableIds = new int[]{R.drawable.raw_1, R.drawable.raw_2, R.drawable.raw_3};
    private int index;

    public SlideImageRaw(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    private void loadDrawables() {
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = getResources().getDrawable(drawableIds[i]);
        }
    }

    private Runnable slideTask = new Runnable() {

        @Override
        public void run() {
            // Reposting first schedules the next step before the image changes. Because index
            // starts at 0 and is incremented before use, the first image shown is drawable 1,
            // followed by 2, 0, 1 and so on.
            postDelayed(this, 500);
            if (++index > drawables.length - 1) {
                index = 0;
            }
            setImageDrawable(drawables[index]);
        }
    };

    public SlideImageRaw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDrawables();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(slideTask);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(slideTask);
    }

}
