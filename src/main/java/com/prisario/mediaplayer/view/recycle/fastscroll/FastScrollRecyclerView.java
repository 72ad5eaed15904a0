package com.prisario.mediaplayer.view.recycle.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ViewUtil;

/**
 * A RecyclerView with a draggable fast-scroll thumb (see FastScroller), shown once
 * setFastScrollEnabled(true) is called and the list is longer than the view.
 */
public class FastScrollRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener {

    private final FastScroller scroller;
    private boolean fastScrollEnabled;

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new FastScroller(context, this, attrs);
        addOnItemTouchListener(this);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        invalidate();
    }

    public void setOnFastTouchListener(OnFastTouchListener listener) {
        scroller.setOnDragListener(listener);
    }

    public void setScrollBarIcon(int resId) {
        scroller.setThumbResource(resId);
    }

    /**
     * True while the thumb is being dragged.
     */
    public boolean isFastScrolling() {
        return scroller.isDragging();
    }

    public boolean isLayoutReversed() {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout();
    }

    /**
     * Scrolls to the item at fraction (0 is the first item, 1 the last) and returns its section
     * name; the lists here name no sections, so it is "" and no bubble shows.
     */
    public String getSectionName(float fraction) {
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return "";
        }
        int position = Math.min(adapter.getItemCount() - 1, (int) (fraction * adapter.getItemCount()));
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        return "";
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!fastScrollEnabled) {
            return;
        }
        int range = computeVerticalScrollRange() - getHeight();
        if (range <= 0) {
            scroller.setPosition(-1, -1);
            return;
        }
        float fraction = Math.min(1f, (float) computeVerticalScrollOffset() / range);
        int x = ViewUtil.isRtl(this) ? 0 : getWidth() - scroller.getThumbWidth();
        scroller.setPosition(x, (int) (fraction * (getHeight() - scroller.getThumbHeight())));
        scroller.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (!fastScrollEnabled || !scroller.isVisible()) {
            return false;
        }
        scroller.onTouchEvent(event);
        return scroller.isDragging();
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        scroller.onTouchEvent(event);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Told when the user grabs and lets go of the thumb.
     */
    public interface OnFastTouchListener {
        void onFastTouchStart();

        void onFastTouchEnd();
    }
}
