/*
 * A LinearLayout that reports each press and release in its subtree to an ActionListener, and,
 * once a TouchAndClickListener is set, turns its own touches into either one click or a stream of
 * vertical drag deltas. dispatchTouchEvent fires onDown and onUp before normal dispatch, so these
 * fire even when a child handles the touch. onTouchEvent keeps per-gesture state in lastRawY and
 * moved, which ACTION_DOWN resets.
 */
package com.prisario.music.model.lrc.desk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class RennoVioLinearLayout extends LinearLayout {

    /**
     * Raw screen Y, so deltas do not shift if a listener moves this view mid-drag.
     */
    private float lastRawY;
    private boolean moved;
    private int touchSlop;
    private TouchAndClickListener touchAndClickListener;
    private ActionListener actionListener;

    public RennoVioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    public RennoVioLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (actionListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    actionListener.onDown(this);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    actionListener.onUp(this);
                    break;
                }
            }
        }
        // Listeners only observe; dispatch continues unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchAndClickListener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                lastRawY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float rawY = event.getRawY();
                float dy = rawY - lastRawY;
                // Dragging starts only once the vertical movement exceeds the touch slop
                if (!moved) {
                    // With a slop of 8, moves 5 then 10 px from the down point: 5 is ignored, 10
                    // sets moved and rebases lastRawY, so the crossing step itself is never sent
                    // as a drag.
                    if (Math.abs(dy) > touchSlop) {
                        moved = true;
                        lastRawY = rawY;
                    }
                } else {
                    lastRawY = rawY;
                    touchAndClickListener.onDrag(this, dy);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A cancel that never crossed the slop also reports a click.
                if (!moved) {
                    touchAndClickListener.onClick(this);
                } else {
                    float rawY = event.getRawY();
                    float dy = rawY - lastRawY;
                    lastRawY = rawY;
                    // Flushes movement since the last MOVE.
                    touchAndClickListener.onDrag(this, dy);
                }
                break;
            }
        }
        // Claiming ACTION_DOWN is what makes later MOVE and UP events arrive here.
        return true;
    }

    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnTouchAndClickListener(TouchAndClickListener listener) {
        this.touchAndClickListener = listener;
    }

    public interface TouchAndClickListener {
        void onDrag(View v, float dy);

        void onClick(View v);
    }

    public interface ActionListener {
        void onDown(View v);

        void onUp(View v);
    }
}
