package com.prisario.music.model.lrc.desk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The draggable part of the desk lyric window. The touch handling is RennoVioLinearLayout's; a
 * DragListener gets the press and release, a tap, and each vertical drag step.
 */
public class RennoVioDragLayout extends RennoVioLinearLayout {

    public RennoVioDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RennoVioDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchAndClickListener(final DragListener listener) {
        setOnActionListener(new ActionListener() {
            @Override
            public void onDown(View v) {
                listener.onTouchDown(v);
            }

            @Override
            public void onUp(View v) {
                listener.onTouchUp(v);
            }
        });
        setOnTouchAndClickListener(new TouchAndClickListener() {
            @Override
            public void onDrag(View v, float dy) {
                listener.onDragMove(v, dy);
            }

            @Override
            public void onClick(View v) {
                listener.onSingleTap(v);
            }
        });
    }

    public interface DragListener {
        /**
         * Any touch starts, whichever child takes it.
         */
        void onTouchDown(View v);

        /**
         * Released (or cancelled) without having moved past the touch slop.
         */
        void onSingleTap(View v);

        /**
         * y is the vertical distance moved since the last call, in pixels.
         */
        void onDragMove(View v, float y);

        /**
         * The touch has ended.
         */
        void onTouchUp(View v);
    }
}
