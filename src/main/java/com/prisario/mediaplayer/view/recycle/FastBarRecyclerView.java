/*
 * Adds a draggable fast-scroll thumb to a RecyclerView, drawn along the right edge over the
 * children. A scroll listener maps the content offset to the thumb's top and, while the user drags
 * the list, fades the thumb in and schedules hideRunnable to fade it out after hideDelay. Fading
 * goes through setIconAlpha, driven by two ObjectAnimators. A touch down inside the last drawn
 * thumb bounds starts a drag, and moves then scroll the content by the matching distance; up,
 * cancel or a fling end it and restart the hide timer. Layout supplies the view height that the
 * thumb calculations depend on.
 */
package com.prisario.mediaplayer.view.recycle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.AttrIds;
import res.DrawableLoader;
import media.player.hd.video.player.R;
import util.DensityUtil;

public class FastBarRecyclerView extends RecyclerView {
    private Rect bottomIconRect;

    private Rect topIconRect;

    private int hideDelay;

    /**
     * Top of the thumb in view pixels, from 0 to viewHeight - thumbHeight, set by the scroll
     * listener.
     */
    private float scrollOffset = 0;
    private int viewHeight;
    /**
     * Total content height from computeVerticalScrollRange; the bar only appears when it exceeds
     * viewHeight.
     */
    private float scrollRange;
    private int thumbWidth;
    private int thumbHeight;
    private boolean fastScrollVisible = true;
    /**
     * Off by default, so the thumb is not drawn until setScrollBarVisibility(true) is called.
     */
    private boolean scrollBarVisible = false;
    // scroll bar icon
    private Drawable scrollBarIcon;
    /**
     * Touch target for starting a drag: the drawn thumb enlarged by iconOffset on every side. It
     * is updated only when the thumb is drawn, so until then it is empty and no drag can start.
     */
    private RectF thumbRect;
    /**
     * Alpha from 0 to 255 applied to everything drawn by drawScrollBar except the text bubble; the
     * animators change it through setIconAlpha.
     */
    private int iconAlpha;
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;
    /**
     * Set when a fade-in starts and cleared only when a fade-out ends, so no new fade-in starts
     * while the bar is shown or fading.
     */
    private boolean animating;
    /**
     * Becomes true on the first user scroll that can show the bar and is not reset in this class.
     * After that, the thumb's visibility is governed by iconAlpha.
     */
    private boolean showingBar = false;
    /**
     * True while a thumb drag is in progress. It holds off the hide timer and makes the touch
     * handler consume move events.
     */
    private boolean dragging;
    private Drawable bottomIcon;
    private Drawable topIcon;
    private int iconSize;
    private int iconOffset;
    private Rect textRect;
    private String sectionText;
    private Paint textPaint;
    private Drawable textBackground;
    private int textColor;
    private int bubblePadding;
    private boolean alwaysScrollToTop;

    public FastBarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FastBarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Places the section bubble left of the thumb's touch area, centred vertically on the thumb.
     * Its right edge is thumbWidth/2 left of thumbRect.left, and its width is the text width plus
     * 12 dp each side. Its height is the text size plus 8 dp above and below. With 12 dp at 24 px,
     * a 100 px text, thumbRect.left 600 and thumbWidth 60, it spans x from 422 to 570.
     */
    private void updateTextRect() {
        int textPadding = DensityUtil.dpToPx(getContext(), 12);
        int bubblePadding = DensityUtil.dpToPx(getContext(), 8);
        int left = (int) (thumbRect.left - thumbWidth / 2 - textPaint.measureText(sectionText) - 2 * textPadding);
        int top = (int) (thumbRect.centerY() - textPaint.getTextSize() / 2 - bubblePadding);
        int right = (int) (thumbRect.left - thumbWidth / 2);
        int bottom = (int) (thumbRect.centerY() + textPaint.getTextSize() / 2 + bubblePadding);
        textRect.left = left;
        textRect.top = top;
        textRect.right = right;
        textRect.bottom = bottom;
    }

    /**
     * Runs after the children are drawn, so the thumb and bubble sit over the list items. Nothing
     * is drawn when fast scrolling is turned off. thumbRect is recomputed here from the drawn
     * bounds plus iconOffset. The bubble appears only while dragging with non-empty section text;
     * its baseline is computed from the bubble's vertical centre.
     */
    private void drawScrollBar(Canvas canvas) {
        if (canvas == null || scrollBarIcon == null || !fastScrollVisible) {
            return;
        }
        if (scrollBarVisible && showingBar) {
            scrollBarIcon.setBounds(
                    getWidth() - thumbWidth,
                    (int) scrollOffset,
                    getWidth(),
                    (int) (scrollOffset + thumbHeight));
            thumbRect.set(
                getWidth() - thumbWidth - iconOffset,
                (int) scrollOffset - iconOffset,
                getWidth() + iconOffset,
                (int) (scrollOffset + thumbHeight + iconOffset));
            scrollBarIcon.setAlpha(iconAlpha);
            scrollBarIcon.draw(canvas);
        }
        if (hasBottomIcon() && scrollOffset < viewHeight - thumbHeight) {
            bottomIcon.setBounds(topIconRect);
            bottomIcon.setAlpha(iconAlpha);
            bottomIcon.draw(canvas);
        } else if (hasTopIcon() && scrollOffset > 0) {
            topIcon.setBounds(bottomIconRect);
            topIcon.setAlpha(iconAlpha);
            topIcon.draw(canvas);
        }
        if (!TextUtils.isEmpty(sectionText) && dragging) {
            updateTextRect();
            textBackground.setBounds(textRect);
            textBackground.draw(canvas);
            textPaint.setColor(textColor);
            canvas.drawText(
                sectionText,
                textRect.centerX(),
                DensityUtil.getTextBaseline(textPaint, textRect.centerY()),
                textPaint);
        }
    }

    /**
     * Shared setup for both constructors; scrollListener is already assigned because field
     * initialisers run right after the superclass constructor. Attributes come from attrIdSet055
     * by index, with dp defaults for sizes and 1500 ms for hideDelay. A bundled vector replaces a
     * missing thumb icon. Both animators target the property "IconAlpha", which ObjectAnimator
     * resolves to setIconAlpha by reflection; fade-out lasts 300 ms, fade-in 500 ms.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setVerticalScrollBarEnabled(false);
        iconOffset = DensityUtil.dpToPx(context, 24);
        thumbRect = new RectF();
        textRect = new Rect();
        bottomIconRect = new Rect();
        topIconRect = new Rect();
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrIdSet055);
        thumbWidth = a.getInteger(7, DensityUtil.dpToPx(getContext(), 29));
        thumbHeight = a.getInteger(4, DensityUtil.dpToPx(getContext(), 44));
        scrollBarIcon = a.getDrawable(5);
        topIcon = a.getDrawable(3);
        bottomIcon = a.getDrawable(1);
        bottomIcon = a.getDrawable(1);
        iconSize = a.getInt(2, DensityUtil.dpToPx(getContext(), 36));
        hideDelay = a.getInteger(6, 1500);
        float textSize = a.getFloat(10, getResources().getDimension(R.dimen.font_size_middle));
        textColor = a.getColor(9, getResources().getColor(R.color.fonts_black_color));
        textBackground = a.getDrawable(8);
        alwaysScrollToTop = a.getBoolean(0, false);
        a.recycle();
        addOnScrollListener(scrollListener);
        if (scrollBarIcon == null) {
            scrollBarIcon = DrawableLoader.getDrawable(getContext(), R.drawable.vector_scroll_bar);
        }
        fadeOutAnimator = ObjectAnimator.ofInt(this, "IconAlpha", 255, 0);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.addListener(
                new AnimatorListenerAdapter() {
                    // Ending a fade-out clears animating, allowing the next fade-in, and also
                    // clears dragging.
                    public void onAnimationEnd(Animator animator) {
                        animating = false;
                        dragging = false;
                        super.onAnimationEnd(animator);
                    }
                });
        fadeInAnimator = ObjectAnimator.ofInt(this, "IconAlpha", 0, 255);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setDuration(500);
        fadeInAnimator.addListener(
                new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                    }
                });
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        bubblePadding = DensityUtil.dpToPx(getContext(), 8);
    }

    private boolean hasBottomIcon() {
        return false;
    }

    private boolean hasTopIcon() {
        return false;
    }

    /**
     * Runs after hideDelay without further scroll activity. While a drag is active it does
     * nothing, and the drag's end posts it again.
     */
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            if (!FastBarRecyclerView.this.dragging) {
                FastBarRecyclerView.this.fadeOutAnimator.start();
            }
        }
    };

    /**
     * Called by name from both ObjectAnimators; a repeated value skips the redraw.
     */
    @SuppressLint({"AnimatorKeep"})
    public void setIconAlpha(int alpha) {
        if (iconAlpha != alpha) {
            iconAlpha = alpha;
            invalidate();
        }
    }

    /**
     * Ignored until layout has given a height and the content is taller than the view. Fades in
     * only from fully hidden with no fade cycle open. It then replaces any pending hide with a
     * fresh one, so continued scrolling keeps the bar shown.
     */
    private void onScrollActivity() {
        if (viewHeight > 0 && scrollRange > viewHeight) {
            if (iconAlpha == 0 && !animating) {
                animating = true;
                fadeInAnimator.start();
            }
            showingBar = true;
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, hideDelay);
        }
    }

    private RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    scrollRange = computeVerticalScrollRange();
                    float nowOffset = computeVerticalScrollOffset();
                    // Scales the content offset onto the thumb's travel. With a 1000 px view, 100
                    // px thumb, 3000 px range and offset 1000, the thumb top is 1000 * 900 / 2000
                    // = 450. State 1 is SCROLL_STATE_DRAGGING, so only finger-driven list scrolls
                    // reveal the bar; other scrolls just move it.
                    scrollOffset = (nowOffset * (viewHeight - thumbHeight)) / (scrollRange - viewHeight);
                    if (recyclerView.getScrollState() == 1) {
                        onScrollActivity();
                    }
                }
            };

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawScrollBar(canvas);
    }

    private float lastTouchY = 0;

    /**
     * On down inside thumbRect with the bar at least partly visible, a drag starts and the hide
     * timer is cancelled. lastTouchY is recorded on every down so the first move measures from it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = e.getY();
            if (thumbRect.contains(e.getX(), e.getY()) && iconAlpha > 0) {
                dragging = true;
                removeCallbacks(hideRunnable);
                invalidate();
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            if (dragging) {
                dragging = false;
                // The hide timer restarts once the bar is fully shown or still fading in.
                if (iconAlpha == 255 || fadeInAnimator.isRunning()) {
                    removeCallbacks(hideRunnable);
                    postDelayed(hideRunnable, hideDelay);
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // viewHeight comes from the measured height and feeds the thumb mapping. The icon rects
        // are centred horizontally, iconSize wide, bubblePadding in from the bottom and top edges.
        super.onLayout(changed, l, t, r, b);
        viewHeight = getMeasuredHeight();
        int width = getMeasuredWidth();
        int left = (width - iconSize) / 2;
        int right = (width + iconSize) / 2;
        bottomIconRect.set(left, viewHeight - iconSize - bubblePadding, right, viewHeight - bubblePadding);
        topIconRect.set(left, bubblePadding, right, iconSize + bubblePadding);
    }

    /**
     * Only onFling acts. A fling while dragging ends the drag, restarts the hide timer when the
     * bar is fully shown or fading in, and consumes the event.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        public void onShowPress(MotionEvent motionEvent) {
        }

        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onLongPress(MotionEvent motionEvent) {
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (dragging) {
                invalidate();
                if (dragging) {
                    dragging = false;
                }
                if (iconAlpha == 255 || fadeInAnimator.isRunning()) {
                    removeCallbacks(hideRunnable);
                    postDelayed(hideRunnable, hideDelay);
                }
                return true;
            }
            return false;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every event goes to the gesture detector first; when it handles a fling, nothing else
        // runs.
        if (gestureDetector.onTouchEvent(e)) {
            return true;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                invalidate();
                if (dragging) {
                    dragging = false;
                }
                if (iconAlpha == 255 || fadeInAnimator.isRunning()) {
                    removeCallbacks(hideRunnable);
                    postDelayed(hideRunnable, hideDelay);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY advances on every move, dragging or not, so each drag step measures
                // from the previous event.
                float dy = e.getY() - lastTouchY;
                lastTouchY = e.getY();
                if (dragging) {
                    // The inverse of the offset mapping, turning thumb movement back into content
                    // pixels. With 900 px of thumb travel and 2000 px of scrollable content, a 45
                    // px move scrolls 45 / 900 * 2000 = 100 px.
                    int speed = (int) (dy / (viewHeight - thumbHeight) * (scrollRange - viewHeight));
                    scrollBy(0, speed);
                }
                // While dragging, the short-circuit skips RecyclerView's own handling, so the list
                // moves only through scrollBy.
                return dragging || super.onTouchEvent(e);
        }
        return dragging || super.onTouchEvent(e);
    }

    public void setScrollBarIcon(int drawableResId) {
        scrollBarIcon = DrawableLoader.getDrawable(getContext(), drawableResId);
    }

    public void setOnFastTouchListener(FastBarRecyclerView.FastTouchListener listener) {
    }

    public void setOnBottomIconClick(FastBarRecyclerView.BottomIconClickListener listener) {
    }


    public void setFastScrollVisibility(boolean enable) {
        // false stops drawScrollBar from drawing anything.
        fastScrollVisible = enable;
    }

    /**
     * enable or disable scroll bar visibility
     */
    public void setScrollBarVisibility(boolean scrollBarVisibility) {
        this.scrollBarVisible = scrollBarVisibility;
    }

    public void setAlwayScrollToTop(boolean alwayScrollToTop) {
        this.alwaysScrollToTop = alwayScrollToTop;
    }

    public interface BottomIconClickListener {

    }

    public interface FastTouchListener {
    }

}
