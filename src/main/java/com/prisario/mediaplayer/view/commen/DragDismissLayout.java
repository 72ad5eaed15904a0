/*
 * Lets the user drag the first child left, right or up, and dismisses it when the release is far
 * and fast enough in that direction. ViewDragHelper handles capture, clamping and settling, and
 * DragCallback locks each drag to one direction, holding the other axis at 0. On release the child
 * settles back to the origin or fully off-screen. computeScroll drives that animation and, when it
 * ends on a dismissal, posts onSlideCompleted to the listener. Despite its name, BOTTOM only
 * permits upward movement.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class DragDismissLayout extends FrameLayout {
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 4;

    private DragCallback dragCallback = new DragCallback();

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void computeScroll() {
        // True while the settle animation is still moving, and each frame asks for another.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (dragCallback.isDismissing()) {
            notifySlideComplete();
        }
    }

    /**
     * Field initialisers run in order, so dragCallback above is already set when the helper is
     * created here.
     */
    private ViewDragHelper dragHelper = ViewDragHelper.create(this, dragCallback);

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Clears helper state from any earlier gesture before a new one starts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragHelper.cancel();
        }
        if (disallowIntercept) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming to the helper.
        return true;
    }

    public interface OnSlideCompleteListener {
        void onSlideCompleted(View view);
    }

    private OnSlideCompleteListener slideCompleteListener;
    private boolean disallowIntercept;

    /**
     * While set (a child such as the lyric view is being dragged), no touch is taken over.
     */
    public void setDisallowInterceptTouchEvent(boolean disallow) {
        this.disallowIntercept = disallow;
    }


    private void notifySlideComplete() {
        dragCallback.setDismissing(false);
        // Posted so the listener runs after the current computeScroll pass, not inside it.
        post(new Runnable() {
            @Override
            public void run() {
                if (slideCompleteListener != null) {
                    slideCompleteListener.onSlideCompleted(DragDismissLayout.this);
                }
            }
        });
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.slideCompleteListener = listener;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private boolean dismissing;

        public boolean isDismissing() {
            return dismissing;
        }

        public void setDismissing(boolean dismissing) {
            this.dismissing = dismissing;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            final int width = child.getWidth();
            // True only on the call that picks the direction, so the vertical clamp of the same
            // move can still override it.
            directionTentative = dragDirection == 0;
            tentativeDx = dx;
            switch (dragDirection) {
                case 0:
                    // The first horizontal clamp call of a drag picks its direction: LEFT if the
                    // child is left of its start, RIGHT otherwise. The vertical clamp of the same
                    // move may still switch it to BOTTOM. It then falls through on purpose to
                    // clamp within plus or minus the width.
                    dragDirection = left < 0 ? LEFT : RIGHT;
                case LEFT:
                case RIGHT:
                    return Math.min(width, Math.max(-width, left));
                case BOTTOM:
                default:
                    return 0;
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            final int height = child.getHeight();
            // If the direction was only just picked and this move is mostly vertical, e.g. dx 3
            // and dy -10, it is cleared so BOTTOM is chosen below.
            if (directionTentative && Math.abs(dy) > Math.abs(tentativeDx)) {
                dragDirection = 0;
            }
            directionTentative = false;
            switch (dragDirection) {
                case 0:
                    // Falls through on purpose to the BOTTOM clamp.
                    dragDirection = BOTTOM;
                case BOTTOM:
                    // Keeps top between -height and 0, so the child moves only upward, at most its
                    // full height.
                    return Math.min(0, Math.max(-height, top));
                case LEFT:
                case RIGHT:
                default:
                    return 0;
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Each new capture starts undecided and not dismissing.
            dismissing = false;
            dragDirection = 0;
            directionTentative = false;
        }

        private int dragDirection = 0;
        private boolean directionTentative;
        private int tentativeDx;

        @Override
        public void onViewReleased(View releasedChild, float xVel, float yVel) {
            int releasedLeft = releasedChild.getLeft();
            int releasedTop = releasedChild.getTop();
            int width = releasedChild.getWidth();
            int height = releasedChild.getHeight();
            int finalTop = 0;
            int finalLeft = 0;
            // Upward dismiss needs more than a quarter of the height and an upward velocity, e.g.
            // height 800 needs top below -200 with yVel under 0.
            if (dragDirection == BOTTOM && releasedTop < 0 && -releasedTop > height * 0.25f && yVel < 0) {
                dismissing = true;
                finalTop = -height;
            }
            // Sideways dismiss needs more than 30 percent of the width, e.g. width 1000 needs left
            // below -300 with a leftward velocity; RIGHT mirrors this.
            if (dragDirection == LEFT && releasedLeft < 0 && -releasedLeft > width * 0.3f && xVel < 0) {
                dismissing = true;
                finalLeft = -width;
                finalTop = 0;
            }
            if (dragDirection == RIGHT && releasedLeft > 0 && releasedLeft > width * 0.3f && xVel > 0) {
                dismissing = true;
                finalLeft = width;
                finalTop = 0;
            }
            // With no dismiss, final stays 0,0 and the child snaps back.
            dragHelper.settleCapturedViewAt(finalLeft, finalTop);
            postInvalidate();
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be dragged.
            return child == getContentView();
        }
    }
}
