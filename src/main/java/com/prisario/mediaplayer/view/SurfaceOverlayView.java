/*
 * onTouchEvent handles each event in three steps. First it tracks the two-finger focus point
 * itself. Then it feeds the event to a ScaleGestureDetector and a GestureDetector, whose callbacks
 * apply the lock and pick the mode or area. Last, on up or cancel, it reports the end and clears
 * the per-gesture state. The fields scrollMode and multiTouch are shared between onTouchEvent and
 * the detector callbacks. Both are reset at every ACTION_DOWN and at the end of each gesture, so
 * no state carries over from one touch sequence to the next.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Transparent layer over the video that turns touches into player gestures for its listener: a
 * vertical drag on the left half (mode 0, brightness) or the right half (mode 1, volume), a
 * horizontal drag (mode 2, seek), taps and double taps on the left third (5, rewind), the middle
 * (4) or the right third (6, fast forward), a long press, and with two fingers pinch zoom and
 * moving the zoomed picture. While locked only single taps come through.
 */
public class SurfaceOverlayView extends View {
    /**
     * Passed as mode to onScroll2; the AREA_ values below go as area to the tap and double-tap
     * callbacks.
     */
    public static final int MODE_BRIGHTNESS = 0;
    public static final int MODE_VOLUME = 1;
    public static final int MODE_SEEK = 2;
    public static final int AREA_CENTER = 4;
    public static final int AREA_LEFT = 5;
    public static final int AREA_RIGHT = 6;

    public interface OnSurfaceTouchListener {
        void onDown2();

        /**
         * percent is the move as a share of the view: of its width for seeking (positive to the
         * right), of its height otherwise (positive upwards). distance is the move in pixels as
         * GestureDetector reports it (last minus current).
         */
        void onScroll2(MotionEvent motionEvent, SurfaceOverlayView view, int mode, float percent, float distance);

        void onSingleTapConfirmed2(SurfaceOverlayView view);

        void onSingleTapUp2(SurfaceOverlayView view, int area);

        void onDoubleTap2(SurfaceOverlayView view, int area);

        void onLongPress2();

        /** scale is the finger span against the span when the pinch began. */
        void onScale2(SurfaceOverlayView view, float scale);

        void onScaleEnd2(float scale);

        /** The point between the fingers, on the screen, when the second finger comes down. */
        void onPointerDown(float x, float y);

        /** How far the point between the fingers moved, in pixels. */
        void onDragMove(int dx, int dy);

        void onTouchUp(MotionEvent motionEvent);

        /** A two-finger gesture ended. */
        void onGestureEnd();
    }

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnSurfaceTouchListener listener;
    private boolean locked;
    /**
     * -1 until the first scroll of a drag picks a mode. Because it resets only on down, up or
     * cancel, one drag never switches between seeking and brightness or volume.
     */
    private int scrollMode = -1;
    /**
     * Set when a second finger lands while unlocked. It blocks long press and one-finger scrolling
     * until the next down, up or cancel.
     */
    private boolean multiTouch;
    /**
     * Span when the pinch began. onScaleBegin refuses a zero span, so the later divisions by it
     * never divide by zero.
     */
    private float startSpan;
    /**
     * Last focus point in view pixels; each two-finger move is reported as the change from it.
     */
    private float lastFocusX;
    private float lastFocusY;

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets GestureDetector go on to report scrolls, taps and
                // long presses for this touch sequence.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Unlike the other callbacks, this one does not check locked.
                if (listener != null) {
                    listener.onSingleTapConfirmed2(SurfaceOverlayView.this);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null && !locked) {
                    listener.onSingleTapUp2(SurfaceOverlayView.this, areaOf(e));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null && !locked) {
                    listener.onDoubleTap2(SurfaceOverlayView.this, areaOf(e));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null && !locked && !multiTouch) {
                    listener.onLongPress2();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e1 may be null if the detector did not see the down. A zero width or height
                // would make the percent a division by zero.
                if (listener == null || locked || multiTouch || e1 == null || getWidth() == 0 || getHeight() == 0) {
                    return false;
                }
                // The kind of drag is fixed by its first move.
                if (scrollMode == -1) {
                    // Example: a first move with distanceX 12 and distanceY -5 gives 12 > 5, so
                    // seek. A tie goes to the vertical modes. The left/right split uses where the
                    // drag began (e1), not where the finger is now.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        scrollMode = MODE_SEEK;
                    } else {
                        scrollMode = e1.getX() < getWidth() / 2f ? MODE_BRIGHTNESS : MODE_VOLUME;
                    }
                }
                if (scrollMode == MODE_SEEK) {
                    // distanceX is previous minus current, so a drag to the right is negative, and
                    // negating it makes percent positive to the right. On a 1080 px wide view,
                    // moving 54 px right gives distanceX -54 and percent 0.05.
                    listener.onScroll2(e2, SurfaceOverlayView.this, scrollMode, -distanceX / getWidth(), distanceX);
                } else {
                    // Screen y grows downward, so previous minus current is already positive for
                    // an upward move and needs no negation. For example, 96 px up on a 1920 px
                    // tall view gives 0.05.
                    listener.onScroll2(e2, SurfaceOverlayView.this, scrollMode, distanceY / getHeight(), distanceY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                startSpan = detector.getCurrentSpan();
                // Returning false makes the detector skip onScale and onScaleEnd for this pinch.
                // This is how zoom is blocked while locked.
                return !locked && startSpan > 0;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (listener != null) {
                    // A ratio against the starting span, not per step. Fingers spreading from 200
                    // to 300 px give 1.5, however many onScale calls came between.
                    listener.onScale2(SurfaceOverlayView.this, detector.getCurrentSpan() / startSpan);
                }
                // The return value only affects the detector's own previous span, which the ratio
                // above does not use.
                return false;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onScaleEnd2(detector.getCurrentSpan() / startSpan);
                }
            }
        });
    }

    /**
     * Splits the width into thirds by the tap's x. On a 900 px view, x < 300 is left, x > 600 is
     * right, and 300 to 600 inclusive is center.
     */
    private int areaOf(MotionEvent e) {
        if (e.getX() < getWidth() / 3f) {
            return AREA_LEFT;
        }
        if (e.getX() > getWidth() * 2 / 3f) {
            return AREA_RIGHT;
        }
        return AREA_CENTER;
    }

    public void setOnSurfaceTouchListener(OnSurfaceTouchListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Mean x of all pointers in view coordinates. A MotionEvent has at least one pointer, so the
     * divisor is never zero.
     */
    private float focusX(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getX(i);
        }
        return sum / event.getPointerCount();
    }

    private float focusY(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getY(i);
        }
        return sum / event.getPointerCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The two-finger pan is handled here, before the detectors see the event.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch sequence: the previous drag's mode and two-finger state are dropped.
                scrollMode = -1;
                multiTouch = false;
                if (listener != null) {
                    listener.onDown2();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // While locked no two-finger state starts, so onPointerDown and onDragMove do not
                // fire.
                if (!locked) {
                    multiTouch = true;
                    lastFocusX = focusX(event);
                    lastFocusY = focusY(event);
                    if (listener != null) {
                        int[] location = new int[2];
                        getLocationOnScreen(location);
                        // The focus point is in view coordinates; adding the view's screen origin
                        // turns it into screen coordinates.
                        listener.onPointerDown(location[0] + lastFocusX, location[1] + lastFocusY);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining fingers give the new reference point.
                if (multiTouch) {
                    // During POINTER_UP the lifted pointer is still in the event, so it is left
                    // out of the average. With fingers at x 100, 200 and 300 and the last one
                    // lifted, the new focus x is 150. Without this, the next move would report a
                    // jump.
                    int lifted = event.getActionIndex();
                    float sumX = 0;
                    float sumY = 0;
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        if (i != lifted) {
                            sumX += event.getX(i);
                            sumY += event.getY(i);
                        }
                    }
                    lastFocusX = sumX / (event.getPointerCount() - 1);
                    lastFocusY = sumY / (event.getPointerCount() - 1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The pointer count check skips a move that arrives with one finger left while
                // multiTouch is still true.
                if (multiTouch && event.getPointerCount() >= 2) {
                    float x = focusX(event);
                    float y = focusY(event);
                    if (listener != null) {
                        // Deltas are truncated toward zero by the int cast, so 2.7 px becomes 2.
                        listener.onDragMove((int) (x - lastFocusX), (int) (y - lastFocusY));
                    }
                    lastFocusX = x;
                    lastFocusY = y;
                }
                break;
            default:
                break;
        }
        // Both detectors see every event, even while locked, because the lock is applied inside
        // their callbacks.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Up or cancel ends the sequence: onTouchUp always, onGestureEnd only if two fingers took
        // part, then both flags are cleared.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onTouchUp(event);
                if (multiTouch) {
                    listener.onGestureEnd();
                }
            }
            multiTouch = false;
            scrollMode = -1;
        }
        // Consuming every event keeps the rest of the touch sequence coming to this view.
        return true;
    }
}
