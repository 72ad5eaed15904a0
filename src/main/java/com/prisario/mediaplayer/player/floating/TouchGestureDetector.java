/*
 * Turns raw touch events on a view into callbacks on a GestureListener: press and release, single
 * tap, one-finger drag deltas and two-finger pinch zoom deltas. The state fields carry one gesture
 * from ACTION_DOWN to ACTION_UP. The last raw position is updated on every single-finger move, so
 * each drag delta is relative to the previous event. Once a second pointer goes down,
 * single-finger moves and the tap check are suppressed until the final ACTION_UP.
 */
package com.prisario.mediaplayer.player.floating;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import util.DebugConfig;

public class TouchGestureDetector implements View.OnTouchListener {
    private float lastRawX;
    private float lastRawY;
    private float touchSlop;
    private GestureListener listener;
    private long downTime;
    private boolean isDragging;
    private boolean multiTouchActive;
    /**
     * Zero means no pinch baseline yet, so the first two-finger move only records a distance.
     */
    private float lastPinchDistance = 0.0f;

    /**
     * Straight-line distance between pointers 0 and 1. The y difference is reversed, but squaring
     * removes the sign: pointers at (0,0) and (3,4) give 5. The event must hold at least two
     * pointers.
     */
    public static float spacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(1) - motionEvent.getX(0);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    public interface GestureListener {
        void onTouchUp();

        void onDragBegin();

        void onTouchDown();

        void onSingleTap(View view);

        void onZoom(int delta);

        void onDrag(View view, int toDX, int toDY);
    }

    public TouchGestureDetector(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking strips the pointer index bits, so secondary pointer down and up events match
        // their cases for any pointer.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                listener.onTouchDown();
                this.lastRawX = motionEvent.getRawX();
                this.lastRawY = motionEvent.getRawY();
                this.downTime = System.currentTimeMillis();
                // Read once, on the first press, and kept at 5 px or more.
                if (this.touchSlop == 0.0f) {
                    int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (DebugConfig.DEBUG) {
                        Log.e("VideoFloatingSize", "touchSlop:" + touchSlop);
                    }
                    this.touchSlop = Math.max(5, touchSlop);
                }
                this.isDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                listener.onTouchUp();
                if (!multiTouchActive) {
                    // Tap: up within 100 ms of down and under 10 px on both axes. Moves update
                    // the last point, so distance is measured from the last move.
                    if (System.currentTimeMillis() - downTime < 100 && (Math.abs(motionEvent.getRawX() - this.lastRawX) < 10.0f && Math.abs(motionEvent.getRawY() - this.lastRawY) < 10.0f)) {
                        this.listener.onSingleTap(view);
                    }
                    break;
                } else {
                    this.multiTouchActive = false;
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (motionEvent.getPointerCount() == 2) {
                    float spacing = spacing(motionEvent);
                    // Zoom delta is 0.8 of the change, truncated: spacing going from 100 to 110
                    // sends onZoom(8).
                    float spacingChange = spacing - this.lastPinchDistance;
                    if (this.lastPinchDistance != 0.0f) {
                        this.listener.onZoom((int) (spacingChange * 0.8f));
                    }
                    this.lastPinchDistance = spacing;
                    break;
                } else if (this.multiTouchActive) {
                    break;
                }
                float rawX = motionEvent.getRawX();
                float rawY = motionEvent.getRawY();
                // Fractions are dropped, but the full float position becomes the new baseline, so
                // a 0.6 px move sends 0 and is not carried over.
                int dx = (int) (rawX - this.lastRawX);
                int dy = (int) (rawY - this.lastRawY);
                // Fires on every move later than 100 ms after the press, not just once.
                if (System.currentTimeMillis() - this.downTime > 100) {
                    this.listener.onDragBegin();
                }
                this.lastRawX = rawX;
                this.lastRawY = rawY;
                if (!this.isDragging) {
                    this.isDragging = true;
                }
                this.listener.onDrag(view, dx, dy);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.multiTouchActive = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Clearing the baseline makes a later pinch start from its own distance instead of
                // jumping.
                this.lastPinchDistance = 0.0f;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
