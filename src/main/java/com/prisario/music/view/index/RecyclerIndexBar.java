/*
 * Draws a vertical column of index letters, highlights the current one and reports selections to a
 * listener, flagged as touch or not. Layout depends on view size, text size and letter count:
 * letters that fit are spread evenly with a gap, while too many letters are packed and scrolled by
 * translateY, which onDraw and selectByY both apply. During a drag, moving above or below the view
 * posts self-repeating runnables that step the content one item at a time, and a delayed hide is
 * suppressed while dragging.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

/**
 * Vertical letter index. When the letters are taller than the view, the content is shifted by
 * translateY, which runs from 0 down to getHeight() - contentHeight - getPaddingTop().
 */
public class RecyclerIndexBar extends View {

    /**
     * Holds String entries; their order drives drawing and the index lookups in selectByY and
     * updateLayout.
     */
    private final List indexStrings = new ArrayList<>(27);
    private OnLetterChangedListener listener;
    private String currentLetter;
    private Paint paint;
    private boolean dragging;
    /**
     * Height of one letter band, text size plus 4dp, set in updateLayout.
     */
    private float itemHeight;
    /**
     * Extra space between bands; zero when the letters overflow.
     */
    private float letterGap;
    /**
     * When the letters fit this is set to the available height, so the scroll runnables see no
     * overflow.
     */
    private float contentHeight;
    private int normalColor, selectedColor;
    private float translateY;
    private Drawable textSelectDrawable;
    private Scroller scroller;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };
    private Runnable scrollUpRunnable = new Runnable() {
        @Override
        public void run() {
            // Steps the content down one item every 200 ms while the finger stays above the view,
            // capping translateY at 0; it stops at the top or when nothing overflows.
            if (contentHeight <= getHeight() || translateY >= 0) {
                return;
            }
            moveTo(Math.min(translateY + itemHeight, 0), true);
            postDelayed(this, 200);
        }
    };
    private Runnable scrollDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Mirror of scrollUpRunnable, stepping up until the last letter reaches the bottom
            // limit.
            if (contentHeight <= getHeight() || translateY <= getHeight() - contentHeight - getPaddingTop()) {
                return;
            }
            moveTo(Math.max(translateY - itemHeight, getHeight() - contentHeight - getPaddingTop()), true);
            postDelayed(this, 200);
        }
    };

    private void updateLayout(int width, int height) {
        // Skipped before the first layout or with no letters; onSizeChanged runs this again once a
        // size exists.
        if (width == 0 || height == 0 || indexStrings.isEmpty()) {
            return;
        }
        int availableHeight = height - getPaddingBottom() - getPaddingTop();
        // Example: a 36px text size and 4dp of 12px give 48px bands; 27 letters need 1296px, which
        // overflows 1000px of available height.
        itemHeight = paint.getTextSize() + DensityUtil.dp2px(getContext(), 4);
        contentHeight = indexStrings.size() * itemHeight;
        if (contentHeight > availableHeight) {
            // Letters do not fit: keep the current letter inside the visible area
            letterGap = 0;
            int currentIndex = currentLetter != null ? indexStrings.indexOf(currentLetter) : -1;
            if (currentIndex < 0) {
                // A missing current letter is treated as the last entry, so the bottom of the list
                // is kept in view.
                currentIndex = Math.max(0, indexStrings.size() - 1);
            }
            float currentTop = currentIndex * itemHeight + letterGap * currentIndex + getPaddingTop();
            // A band above the top is moved to the top edge, one below the bottom is aligned to
            // the bottom edge, otherwise translateY is only re-clamped for the new size.
            if (currentTop + translateY < 0) {
                moveTo(-currentTop, true);
            } else if (translateY + currentTop + itemHeight > getHeight()) {
                moveTo(getHeight() - currentTop - itemHeight, true);
            } else {
                setTranslateY(translateY);
            }
        } else {
            // Letters fit: spread them evenly over the available height
            letterGap = (availableHeight - contentHeight) / (indexStrings.size() - 1);
            this.contentHeight = availableHeight;
            this.translateY = 0;
        }
        invalidate();
    }

    private void selectByY(float y, boolean forceNotify) {
        // Undoes the scroll offset, then walks the bands top to bottom; a y in a gap or outside
        // every band leaves index equal to the size and changes nothing.
        y = y - translateY;
        float startY = getPaddingTop();
        float endY = startY + itemHeight;
        int index;
        for (index = 0; index < indexStrings.size(); index++) {
            if (startY <= y && y <= endY) {
                break;
            }
            startY = endY + letterGap;
            endY = startY + itemHeight;
        }
        if (index >= indexStrings.size()) {
            return;
        }
        String indexString = (String) indexStrings.get(index);
        // Entries equal to the escaped character compared here are never selected, and without
        // forceNotify a move within the same letter sends no repeat notification.
        if (!"\u00B7".equals(indexString) && (forceNotify || !indexString.equals(currentLetter))) {
            currentLetter = indexString;
            invalidate();
            notifyLetterChanged(true);
        }
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(getContext());
        selectedColor = 0xffffffff;
        normalColor = 0xff000000;
    }

    private void notifyLetterChanged(boolean fromTouch) {
        if (listener != null) {
            listener.onLetterChanged(currentLetter, fromTouch);
        }
    }

    private void moveTo(float y, boolean scrollNow) {
        // With scrollNow the offset changes at once, otherwise the Scroller animates it through
        // computeScroll; every caller here passes true.
        if (scrollNow) {
            setTranslateY(y);
        } else {
            scroller.startScroll(0, (int) translateY, 0, (int) y);
        }
        invalidate();
    }

    public void hideLater() {
        // While a finger is down no hide is scheduled; onTouchEvent calls this again on release.
        // Each call restarts the 3-second delay.
        if (!dragging) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 3000);
        }
    }

    public void show() {
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
    }

    public void setColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    public void setTextSelectDrawable(int res) {
        setTextSelectDrawable(getResources().getDrawable(res));
    }

    public void setTextSelectDrawable(Drawable textSelectDrawable) {
        this.textSelectDrawable = textSelectDrawable;
        invalidate();
    }

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void setTranslateY(float y) {
        // Only the lower bound is clamped, keeping the last letter from rising above the bottom
        // limit; staying at or below 0 is left to callers.
        translateY = Math.max(y, getHeight() - contentHeight - getPaddingTop());
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setTranslateY(scroller.getCurrY());
            invalidate();
        }
    }

    public String getCurrentLetter() {
        return currentLetter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, translateY);
        // Each band is drawn around its center, starting half a band below the top padding and
        // advancing by band plus gap, matching the bands selectByY walks.
        float top = itemHeight / 2 + getPaddingTop();
        float x = getWidth() / 2f;
        for (int i = 0; i < indexStrings.size(); i++) {
            if (((String) indexStrings.get(i)).equals(currentLetter)) {
                if (textSelectDrawable != null) {
                    // The selection drawable spans the full width of the highlighted band.
                    textSelectDrawable.setBounds(0, (int) (top - itemHeight / 2), getWidth(), (int) (top + itemHeight / 2));
                    textSelectDrawable.draw(canvas);
                }
                paint.setColor(selectedColor);
            } else {
                paint.setColor(normalColor);
            }
            canvas.drawText((String) indexStrings.get(i), x, DensityUtil.textBaseline(paint, top), paint);
            top += letterGap + itemHeight;
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For AT_MOST the height becomes exact: the smaller of the offered size and all bands at
        // natural height plus padding. Example: 10 bands of 48px plus 20px padding, offered
        // 1200px, measure 500px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(heightMeasureSpec), (int) (indexStrings.size() * (paint.getTextSize() + DensityUtil.dp2px(getContext(), 4))) + getPaddingTop() + getPaddingBottom()), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event cancels pending edge scrolling and hiding; a move that stays outside the
        // view posts the edge runnable again.
        removeCallbacks(scrollDownRunnable);
        removeCallbacks(scrollUpRunnable);
        removeCallbacks(hideRunnable);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = true;
            // Forcing the notification lets a tap on the already highlighted letter still scroll
            // the list.
            selectByY(event.getY(), true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getY() > getHeight()) {
                postDelayed(scrollDownRunnable, 200);
            } else if (event.getY() < 0) {
                postDelayed(scrollUpRunnable, 200);
            } else {
                selectByY(event.getY(), false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            hideLater();
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    public void setCurrentLetter(String currentLetter) {
        // A new letter triggers a relayout so an overflowing bar scrolls it into view; the
        // listener is told with fromTouch false even when the letter is unchanged.
        if (currentLetter == null || !currentLetter.equals(this.currentLetter)) {
            this.currentLetter = currentLetter;
            updateLayout(getWidth(), getHeight());
        }
        notifyLetterChanged(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides at once; enabling does not show the bar, which waits for show().
        removeCallbacks(hideRunnable);
        if (!enabled) {
            setVisibility(GONE);
        }
    }

    public void setIndexStrings(List<String> strings) {
        currentLetter = null;
        indexStrings.clear();
        indexStrings.addAll(strings);
        if (currentLetter == null) {
            // The current letter always resets to the first entry, or "#" for an empty list.
            currentLetter = !strings.isEmpty() ? (String) indexStrings.get(0) : "#";
        }
        updateLayout(getWidth(), getHeight());
        // Needed because the measured height depends on the entry count.
        requestLayout();
        invalidate();
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextSize(int textSize) {
        // The size is given in sp and converted to pixels; the layout is recomputed since band
        // height follows it.
        paint.setTextSize(DensityUtil.sp2px(getContext(), textSize));
        updateLayout(getWidth(), getHeight());
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter, boolean fromTouch);
    }
}
