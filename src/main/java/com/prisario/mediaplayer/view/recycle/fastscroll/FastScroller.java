/*
 * Draws a draggable scroll thumb over a FastScrollRecyclerView, with a FastScrollToast bubble that
 * shows a section name during a drag, and fades the thumb out after a delay. The owner places the
 * thumb through setPosition, passes touches to onTouchEvent and calls draw; until a position is
 * set, draw and hitTest do nothing. Any non-zero scroll of the list calls show, which makes the
 * thumb opaque and posts hideRunnable. When that runs, fadeAnimator drives setAlpha from 255 to 0.
 * Grabbing the thumb cancels the pending hide, and releasing it schedules the hide again.
 */
package com.prisario.mediaplayer.view.recycle.fastscroll;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.ViewUtil;

import app.resources.AttrIds;

public class FastScroller {
    private Drawable thumb;
    private final int thumbWidth;
    private final int thumbHeight;
    private final int padding;
    private final FastScrollRecyclerView recyclerView;
    private final int touchSlop;
    /**
     * Top-left corner of the thumb in the list's coordinates; (-1, -1) means not yet placed, and
     * any negative coordinate keeps the thumb undrawn and untouchable.
     */
    private final Point position = new Point(-1, -1);
    private final Rect hitRect = new Rect();

    private FastScrollRecyclerView.OnFastTouchListener dragListener;
    private final FastScrollToast toast;

    /**
     * Milliseconds from the latest show or release to the start of the fade; read from XML, 1500
     * by default.
     */
    private int hideDelay;
    private boolean autoHide;
    /**
     * Current thumb opacity from 0 to 255; isVisible treats only 0 as hidden.
     */
    private int alpha;
    private boolean dragging;

    private int lastTouchY;
    /**
     * Distance from the thumb's top to the finger at ACTION_DOWN, so a drag keeps the grabbed
     * point under the finger instead of snapping the thumb's top to it.
     */
    private int touchOffset;
    
    /**
     * Animates the "alpha" property, which ObjectAnimator reaches by reflection through
     * setAlpha(int).
     */
    private final Animator fadeAnimator;
    /**
     * Kept as a single instance so removeCallbacks in cancelHide can find and drop the one posted
     * by scheduleHide.
     */
    private final Runnable hideRunnable;
    
    public FastScroller(final Context context, final FastScrollRecyclerView recyclerView, AttributeSet attrs) {
        this.recyclerView = recyclerView;
        toast = new FastScrollToast(context, this.recyclerView);
        thumbHeight = DensityUtil.dp2px(context, 44);
        thumbWidth = DensityUtil.dp2px(context, 29);
        padding = 0;
        // mutate gives this thumb its own drawable state, so changing its alpha does not change
        // other drawables loaded from the same resource.
        thumb = AppCompatResources.getDrawable(context, R.drawable.vector_scroll_bar).mutate();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Resolve custom XML attributes

        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrIdSet148, 0, 0);
        try {
            // Indexes are positions within AttrIds.attrIdSet148; the second argument is the
            // default when the attribute is absent.
            autoHide = a.getBoolean(0, true);
            hideDelay = a.getInteger(1, 1500);

            int bubbleColor = a.getColor(4, 0xCCFFFFFF);
            int bubbleTextColor = a.getColor(8, 0xFF000000);
            float bubbleTextSize = a.getFloat(9, context.getResources().getDimension(R.dimen.font_size_middle));
            int bubbleSize = a.getDimensionPixelSize(5, DensityUtil.dp2px(context, 12));
            int bubbleRadius = a.getDimensionPixelSize(6, DensityUtil.dp2px(context, 4));
            int bubbleGravity = a.getInteger(7, 0);
            setBubbleColor(bubbleColor);
            setBubbleTextColor(bubbleTextColor);
            setTextSize(bubbleTextSize);
            setBubbleSize(bubbleSize);
            setBubbleRadius(bubbleRadius);
            setBubbleGravity(bubbleGravity);
        } finally {
            a.recycle();
        }

        // Starts hidden; the first non-zero scroll makes it visible.
        setAlpha(0);
        fadeAnimator = ObjectAnimator.ofInt(this, "alpha", 255, 0);
        fadeAnimator.setInterpolator(new FastOutLinearInInterpolator());
        fadeAnimator.setDuration(200);
        hideRunnable = this::startFadeOut;


        // A callback where both deltas are zero, such as after a layout pass, does not wake the
        // thumb.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0 || dx != 0) {
                    show();
                }
            }
        });
    }

    /**
     * Kept so that code shrinking does not rename or drop this method, which the fade animator
     * calls only by name.
     */
    @Keep
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        thumb.setAlpha(alpha);
        recyclerView.invalidate();
    }

    public void onScrolled2(int dx, int dy) {
    }
    
    public void draw(Canvas c) {
        if (position.x < 0 || position.y < 0) {
            return;
        }

        // Save and restore confine the right-to-left mirroring to the thumb and the toast.
        c.save();
        thumb.setBounds(position.x, position.y, position.x + thumbWidth, position.y + thumbHeight);

        // In right-to-left layouts the canvas is mirrored horizontally about x = thumbWidth / 2,
        // which flips both the thumb drawable and the toast.
        if (ViewUtil.isRtl(recyclerView)) {
            c.scale(-1f, 1f, thumbWidth / 2f, thumbHeight / 2f);
        }
        thumb.draw(c);
        toast.draw(c);
        c.restore();
    }



    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the thumb starts a drag; other presses leave all state
                // unchanged.
                if (hitTest(x, y)) {
                    // Stops parent views from taking over the gesture while the thumb is held.
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                    touchOffset = y - position.y;
                    lastTouchY = y;
                    toast.setShowing(true);
                    cancelHide();
                    if (dragListener != null) {
                        dragListener.onFastTouchStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    lastTouchY = y;
                    boolean reverse = recyclerView.isLayoutReversed();
                    int bottomPos = recyclerView.getHeight() - thumbHeight;
                    // Maps the thumb's top to a fraction of its travel range. Example: list height
                    // 1044 and thumb height 44 give bottomPos 1000; finger y 320 with touchOffset
                    // 20 gives 300 / 1000 = 0.3. Values above the top or below bottomPos clamp to
                    // 0 or 1.
                    float pos = (float) Math.max(0, Math.min(bottomPos, y - touchOffset)) / bottomPos;
                    // In a reversed layout the first items sit at the bottom, so the fraction
                    // flips; 0.3 becomes 0.7.
                    if (reverse) {
                        pos = 1 - pos;
                    }
                    String sectionName = recyclerView.getSectionName(pos);
                    toast.setText(sectionName);
                    // An empty section name hides the bubble instead of showing an empty one.
                    toast.setShowing(!sectionName.isEmpty());
                    recyclerView.invalidate();
                }
                break;
            // Reports onFastTouchEnd even when the touch never grabbed the thumb.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchOffset = 0;
                lastTouchY = 0;

                if (dragging) {
                    dragging = false;
                    toast.setShowing(false);
                    // The fade countdown restarts only after a real drag; a release after a missed
                    // press leaves the timer alone.
                    scheduleHide();
                }
                if (dragListener != null) {
                    dragListener.onFastTouchEnd();
                }
                break;
        }
    }

    public boolean isDragging() {
        return dragging;
    }
    
    public boolean hitTest(int x, int y) {
        if (position.x < 0 || position.y < 0) {
            return false;
        }

        hitRect.set(position.x, position.y, position.x + thumbWidth, position.y + thumbHeight);
        // Shrinks the touch area by padding on each side; with padding 0 it matches the drawn
        // bounds exactly.
        hitRect.inset(padding, padding);
        return hitRect.contains(x, y);
    }

    public boolean isVisible() {
        return alpha != 0;
    }
    
    protected void cancelHide() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(hideRunnable);
        }
    }
    
    protected void scheduleHide() {
        if (recyclerView != null) {
            // Removing first keeps at most one hide pending, so repeated shows push the fade back
            // instead of stacking it.
            cancelHide();
            recyclerView.postDelayed(hideRunnable, hideDelay);
        }
    }
    
    private void startFadeOut() {
        // Fades only from fully opaque and never mid-drag, so a thumb that is already fading or
        // hidden is not restarted.
        if (!dragging && alpha == 255) {
            fadeAnimator.start();
        }
    }

    public void setHideDelay(int hideDelay) {
        this.hideDelay = hideDelay;
        // A new delay restarts the countdown at once when auto-hide is on.
        if (autoHide) {
            scheduleHide();
        }
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;

        if (autoHide) {
            scheduleHide();
        } else {
            cancelHide();
        }
    }

    public void setOnDragListener(FastScrollRecyclerView.OnFastTouchListener listener) {
        dragListener = listener;
    }

    /**
     * The new drawable takes the current alpha, so swapping it while hidden or fading does not
     * make it appear opaque.
     */
    public void setThumbResource(int resId) {
        thumb = AppCompatResources.getDrawable(recyclerView.getContext(), resId).mutate();
        thumb.setAlpha(alpha);
    }

    public void setPosition(int x, int y) {
        // Skips the toast update when the thumb has not moved.
        if (position.x == x && position.y == y) {
            return;
        }

        position.set(x, y);
        // Keeps the bubble aligned with the thumb's new top.
        toast.setThumbY(position.y);
    }

    public void setBubbleColor(int color) {
        toast.setBubbleColor(color);
    }

    public void setBubbleSize(int size) {
        toast.setBubbleSize(size);
    }

    public void setBubbleRadius(int bubbleRadius) {
        toast.setBubbleRadius(bubbleRadius);
    }

    public void setBubbleGravity(int bubbleGravity) {
        toast.setBubbleGravity(bubbleGravity);
    }

    public void setBubbleTextColor(int bubbleTextColor) {
        toast.setTextColor(bubbleTextColor);
    }

    public void setTextSize(float bubbleTextSize) {
        toast.setTextSize(bubbleTextSize);
    }

    public void setTypeface(Typeface typeface) {
        toast.setTypeface(typeface);
    }
    
    public void show() {
        // Stops a running fade so it cannot keep lowering the alpha after the thumb is made opaque
        // here.
        fadeAnimator.cancel();
        alpha = 255;
        thumb.setAlpha(255);

        // Without auto-hide, any pending hide is dropped and the thumb stays opaque.
        if (autoHide) {
            scheduleHide();
        } else {
            cancelHide();
        }
    }

}
