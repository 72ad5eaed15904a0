/*
 * Lays out and draws a vertically scrolling list of lyric lines for a LyricView, and turns touch
 * gestures into scrolling, tap-to-seek and clicks. layoutLines gives each line a vertical span in
 * layout coordinates, computeScrollTarget derives the allowed range topBound..bottomBound and a
 * target offset, and draw shifts every span by scrollOffset. The offset changes by direct jumps,
 * through an OverScroller that release() polls, or through scrollRunnable, which in mode 5 moves
 * the text up one pixel every 30 ms. A drag sets userScrolling, which stops the offset from
 * following playback until resumeRunnable clears it. unbindLyricView must run before touch
 * handling, because it creates the scroller and gesture detector.
 */
package app.lyric.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import androidx.core.graphics.ColorUtils;

import com.prisario.mediaplayer.view.commen.DragDismissLayout;
import com.prisario.music.model.lrc.view.LyricView;

import app.audio.AudioController;
import search.SettingsHolder;
import anim.AnimInterpolator;
import lyric.model.LyricLine;
import lyric.model.LyricText;
import util.ViewUtil;
import math.MathUtil;

public class LyricScrollRenderer implements LyricViewCallback {

    /**
     * In modes other than 5 this value puts the last line's middle at the vertical center of
     * contentRect.
     */
    private float topBound; //滚动偏移下限
    /**
     * In modes other than 5 this value puts the first line's middle at the vertical center of
     * contentRect, so it is normally the larger bound.
     */
    private float bottomBound; //滚动偏移上限

    /**
     * Set through setMaxLines; pixel height of the transparent fade at the top and bottom edges,
     * and 0 or less turns the fade off.
     */
    private float fadeHeight;
    /**
     * Set through setStyle; row limit for each line's layout and cache key in modes other than 5.
     */
    private int maxLines;
    private final TextPaint normalPaint;
    private final TextPaint activePaint;
    private final LyricText lyrics;

    /**
     * Set through setHighlightColor; vertical space between lines, and in mode 5 also the row
     * limit for each line.
     */
    private int lineGap;

    /**
     * Added to every line's layout position when drawing; a larger value moves the text down.
     */
    private float scrollOffset;
    private int alignment = 1;
    private LyricView lyricView;
    private LyricLine currentLine;
    /**
     * Starts at -1 so that a first setCurrentTime call with 0 still counts as a change.
     */
    private long currentTime = -1;

    /**
     * Ends a user scroll and restarts auto-scrolling; onLyricTouch posts it 3000 ms after a drag
     * ends or runs it at once after a touch without one.
     */
    private final Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            userScrolling = false;
            invalidateView();
            if (lyricView != null && autoScroll) {
                lyricView.removeCallbacks(scrollRunnable);
                lyricView.post(scrollRunnable);
            }
        }
    };
    /**
     * Reposts itself every 30 ms while a view is bound, autoScroll is on and the mode is 5; each
     * tick lowers the offset by one pixel, clamped at topBound, so the text creeps upward until
     * the end is reached.
     */
    private final Runnable scrollRunnable = new Runnable() {
        private long interval;

        @Override
        public void run() {
            if (lyricView != null && autoScroll && lyrics.getMode() == 5) {
                // A running fling is stopped first, otherwise release() would copy the scroller's
                // position back over this tick.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                scrollOffset = MathUtil.clamp(scrollOffset - 1, topBound, bottomBound);
                invalidateView();
                if (interval == 0) {
                    interval = (long) (1000 / activePaint.getTextSize());
                }
                lyricView.postDelayed(this, 30);
            }
        }
    };

    /**
     * checked marks that the direction of the current gesture is still undecided; horizontal is
     * set when the first scroll step moves more vertically than sideways, and only such gestures
     * scroll the lyrics.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        private boolean checked;
        private boolean horizontal;

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch stops any fling and clears the slop sum so the first onScroll of the
            // gesture decides its direction again.
            scroller.abortAnimation();
            accumulatedScroll = 0;
            checked = true;
            horizontal = false;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (horizontal) {
                pauseAutoScroll();
                // The vertical velocity goes to the scroller unchanged, so a downward fling raises
                // the offset.
                flingScroll((int) velocityY);
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Subtracting scrollOffset turns the view y back into layout coordinates: a tap at y
            // 500 with offset 300 looks up layout position 200.
            final LyricLine line = lyrics.findLineAtPosition(e.getY() - scrollOffset, true);
            if (line != null) {
                userScrolling = false;
                lyricView.removeCallbacks(resumeRunnable);
                setCurrentTime(line.getBeginTime());
                invalidateView();
                // Seeks to the tapped line's start, which setCurrentTime has just stored in
                // currentTime.
                AudioController.getInstance().seekTo((int) currentTime, true);
            } else if (lyricView != null) {
                lyricView.performClick();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            userScrolling = false;
            lyricView.removeCallbacks(resumeRunnable);
            if (lyricView != null) {
                // A double tap is reported to the view as two clicks in a row.
                lyricView.performClick();
                lyricView.performClick();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (checked) {
                checked = false;
                horizontal = Math.abs(distanceY) > Math.abs(distanceX);
                if (horizontal) {
                    // Stops ancestors from taking over the gesture once it scrolls the lyrics;
                    // onLyricTouch clears this on ACTION_UP or ACTION_CANCEL.
                    lyricView.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (userScrolling) {
                    // A gesture that turns out sideways ends a user scroll still waiting on its
                    // delayed resume.
                    finishUserScroll();
                }
            }
            if (horizontal) {
                if (!userScrolling) {
                    // Steps below touchSlop in size are only accumulated. The first step of at
                    // least touchSlop starts user scrolling and applies itself plus the
                    // accumulated sum.
                    if (Math.abs(distanceY) < touchSlop) {
                        accumulatedScroll += distanceY;
                        return true;
                    }
                    // With a slop of 16, steps of 5 and 6 only add up to 11; a following step of
                    // 20 then scrolls by 31.
                    distanceY += accumulatedScroll;
                    accumulatedScroll = 0;
                }
                pauseAutoScroll();
                // smoothScrollBy subtracts the distance, so dragging the finger down (negative
                // distanceY) raises the offset and moves the text down.
                smoothScrollBy((int) distanceY);
                return true;
            }
            return false;
        }
    };

    private final Rect contentRect; //去除padding并经装饰调整后的绘制区域
    private final Rect viewRect; //整个视图区域
    private final Rect paddedRect; //去除padding后的区域
    /**
     * Set through setScrollable; gates every posting of scrollRunnable.
     */
    private boolean autoScroll;
    private GestureDetector gestureDetector;
    private OverScroller scroller;
    private final LyricDecorator style;
    /**
     * Set through setVisible; enables touch handling, the decorator's bounds adjustment, and the
     * background and time overlay during a user scroll.
     */
    private boolean touchEnabled;
    private boolean userScrolling; //用户是否在滚动
    /**
     * Read from ViewConfiguration when the detector is first created in unbindLyricView.
     */
    private float touchSlop;
    private float accumulatedScroll;
    private DragDismissLayout dismissLayout;
    /**
     * Becomes true after the first lookup even if no DragDismissLayout ancestor exists, so the
     * parent search runs once.
     */
    private boolean dismissLayoutFound;
    /**
     * Same color as activePaint but fully opaque; draw uses it for the line crossing the center
     * during a user scroll.
     */
    private final TextPaint solidPaint;

    public LyricScrollRenderer(LyricText lyrics) {
        this.lyrics = lyrics;
        viewRect = new Rect();
        paddedRect = new Rect();
        contentRect = new Rect();
        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        activePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        solidPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        style = SettingsHolder.getDecorator();
    }

    /**
     * The value is stored as lineGap and also passed on as the decorator's mode.
     */
    @Override
    public void setHighlightColor(int color) {
        this.lineGap = color;
        style.setMode(color);
    }

    /**
     * The value becomes the alignment passed to layout and cache keys, and is forwarded to the
     * decorator.
     */
    @Override
    public void setNormalColor(int color) {
        this.alignment = color;
        style.setAlignment(color);
    }

    /**
     * viewRect covers the whole view and paddedRect the inset area; the gradient depends on the
     * view height, so it is rebuilt before the lines are laid out again and the offset is
     * recomputed.
     */
    @Override
    public void setLyricMargins(int width, int height, int left, int top, int right, int bottom) {
        viewRect.set(0, 0, width, height);
        paddedRect.set(left, top, width - right, height - bottom);
        updateGradient();
        setScrollOffset(computeScrollTarget(true));
    }

    /**
     * normalPaint is the paint used for the current, highlighted line.
     */
    @Override
    public void setTextAlign(int color) {
        normalPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!layoutLines()) {
            return;
        }
        // The decorator's background and time overlay appear only while the user is scrolling with
        // touch enabled and lyrics.isActive() is false.
        boolean visible = touchEnabled && userScrolling && !lyrics.isActive();
        if (visible) {
            style.drawBackground(canvas, viewRect, scrollOffset, lyrics);
        }
        // y is the view's vertical center; during a user scroll in modes other than 5, the first
        // drawn line whose end lies below it is marked, and scaled is cleared so that only one
        // line is.
        float y = viewRect.centerY();
        boolean scaled = lyrics.getMode() != 5;
        float drawX = contentRect.left;
        for (int i = 0; i < lyrics.getLineCount(); i++) {
            final LyricLine line = lyrics.getLine(i);
            // layoutLines stores each line's vertical span through setStartX and setEndX, so these
            // values are vertical positions.
            float startY = line.getStartX() + scrollOffset;
            if (startY > contentRect.bottom) {
                // Lines are laid out in increasing order, so once one starts below the content
                // area all later ones do too.
                break;
            }
            float endY = line.getEndX() + scrollOffset;
            if (endY >= contentRect.top) {
                TextPaint solid = null;
                if (userScrolling && scaled && y < endY) {
                    // The marked line is drawn with solidPaint unless it is the highlighted
                    // current line.
                    solid = line.isHighlighted() ? null : solidPaint;
                    scaled = false;
                }
                line.draw(canvas, drawX, startY, solid);
            }
        }
        if (visible) {
            style.drawTime(canvas, viewRect, scrollOffset, lyrics);
        }
    }

    /**
     * Stacks every line from y 0 downward, each followed by lineGap: with heights 40 and 60 and a
     * gap of 10 the spans are 0..40 and 50..110 and the total is 120. Returns false without layout
     * when there is no width, no current line or no lines, and also when the total does not exceed
     * one gap, as with a single empty line.
     */
    private boolean layoutLines() {
        if (paddedRect.width() <= 0 || currentLine == null || lyrics.getLineCount() == 0) {
            return false;
        }
        final boolean base = lyrics.getMode() == 5;
        final int alignment = this.alignment;
        contentRect.set(paddedRect);
        if (touchEnabled) {
            // The decorator may shrink the drawing area while touch is enabled, which changes the
            // wrap width.
            style.adjustBounds(contentRect);
        }
        final int lineWidth = contentRect.width();
        // Both keys are built once per pass for the two paints used in modes other than 5; mode 5
        // builds a key per line because it uses lineGap as the row count.
        final String normalKey = LyricLine.buildCacheKey(normalPaint, lineWidth, maxLines, alignment);
        final String activeKey = LyricLine.buildCacheKey(activePaint, lineWidth, maxLines, alignment);
        int currentY = 0;
        for (int i = 0; i < lyrics.getLineCount(); i++) {
            final LyricLine line = lyrics.getLine(i);
            final TextPaint paint;
            final String key;
            final boolean highlighted;
            final int builderRows;
            // In mode 5 every line uses activePaint, none is highlighted and the row limit is
            // lineGap.
            if (base) {
                paint = activePaint;
                key = LyricLine.buildCacheKey(paint, lineWidth, lineGap, alignment);
                highlighted = false;
                builderRows = lineGap;
            } else if (line == currentLine) {
                paint = normalPaint;
                key = normalKey;
                highlighted = true;
                builderRows = maxLines;
            } else {
                paint = activePaint;
                key = activeKey;
                highlighted = false;
                builderRows = maxLines;
            }
            line.prepare(paint, highlighted, lineWidth, builderRows, alignment, key);
            if (line.isEmpty()) {
                // An empty line gets a span one gap tall centered on the current y, so together
                // with the gap added below it takes up a single lineGap.
                line.setStartX(currentY - lineGap / 2);
                line.setEndX(currentY + lineGap / 2);
            } else {
                line.setStartX(currentY);
                currentY += line.getHeight();
                line.setEndX(currentY);
            }
            currentY += lineGap;
        }
        return currentY > lineGap;
    }

    @Override
    public void setLineHeight(int lineHeight) {
    }

    /**
     * Stops pending auto-scroll ticks and any running animation on the held view, then drops the
     * view so invalidations and posts stop.
     */
    @Override
    public void bindLyricView(LyricView lyricView) {
        if (autoScroll && this.lyricView != null) {
            this.lyricView.removeCallbacks(scrollRunnable);
        }
        if (scroller != null) {
            scroller.abortAnimation();
        }
        this.lyricView = null;
    }

    @Override
    public boolean onLyricTouch(LyricView lyricView, MotionEvent event) {
        if (touchEnabled && lyricView.isEnabled()) {
            if (autoScroll) {
                // Auto-scroll ticks are removed on every event of a touch; they come back through
                // resumeRunnable when the touch ends.
                this.lyricView.removeCallbacks(scrollRunnable);
            }
            if (!dismissLayoutFound) {
                dismissLayout = (DragDismissLayout) ViewUtil.findParent(lyricView, DragDismissLayout.class);
                dismissLayoutFound = true;
            }
            int action = event.getAction();
            // On ACTION_DOWN the dismiss layout is asked not to intercept so vertical drags reach
            // the lyrics; ACTION_UP and ACTION_CANCEL release that hold and the parent's.
            if (action == MotionEvent.ACTION_DOWN) {
                if (dismissLayout != null) {
                    dismissLayout.setDisallowInterceptTouchEvent(true);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (dismissLayout != null) {
                    dismissLayout.setDisallowInterceptTouchEvent(false);
                }
                this.lyricView.getParent().requestDisallowInterceptTouchEvent(false);
            }
            boolean handled = gestureDetector.onTouchEvent(event);
            // The detector handles ACTION_UP first; then, if the touch was a drag, resuming waits
            // 3 seconds, otherwise it happens at once and reposts auto-scrolling when enabled.
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                if (userScrolling) {
                    this.lyricView.postDelayed(resumeRunnable,
                            3000);
                } else {
                    resumeRunnable.run();
                }
            }
            return handled;
        } else {
            // With touch disabled any user scroll is ended and auto-scrolling is restarted on each
            // event.
            finishUserScroll();
            if (autoScroll) {
                this.lyricView.removeCallbacks(scrollRunnable);
                this.lyricView.post(scrollRunnable);
            }
            return false;
        }
    }


    @Override
    public void setCurrentTime(long currentTime) {
        // Work is done only when the time changes; computeScrollTarget lays the lines out again,
        // since the current line's paint changes.
        if (this.currentTime != currentTime) {
            this.currentTime = currentTime;
            currentLine = lyrics.findLine(currentTime, true);
            final float target = computeScrollTarget(false);
            if (!userScrolling) {
                // An offset of exactly 0 is treated as not yet placed and jumps to the target; in
                // mode 0 the offset instead animates to it, and other modes keep their position.
                if (scrollOffset == 0) {
                    setScrollOffset(target);
                } else if (lyrics.getMode() == 0 && scrollOffset != target) {
                    scrollTo((int) target);
                }
            }
        }
        // Runs even when the time did not change: time 0 in auto-scrolling mode 5 puts the text
        // back at bottomBound and restarts the creep.
        if (autoScroll && currentTime == 0 && lyrics.getMode() == 5) {
            scrollOffset = bottomBound;
            if (lyricView != null) {
                lyricView.removeCallbacks(scrollRunnable);
                lyricView.post(scrollRunnable);
            }
        }
    }

    /**
     * Calls with a float, such as those passing computeScrollTarget's result, resolve to the
     * private overload below; only int arguments reach this color setter.
     */
    @Override
    public void setScrollOffset(int color) {
        if (lyrics.getMode() == 5) {
            int alpha = Color.alpha(color);
            // In mode 5 a faint color is made more opaque: alpha 0x80 becomes 0xB3, and the cap
            // keeps the result at most 0xFF.
            if (alpha < 0xB3) {
                alpha += 0x33;
                color = ColorUtils.setAlphaComponent(color, Math.min(alpha, 0xFF));
            }
        }
        activePaint.setColor(color);
        // The gradient shader holds the color, so it has to be rebuilt after every color change.
        updateGradient();
        solidPaint.setColor(ColorUtils.setAlphaComponent(color, 255));
    }

    @Override
    public void setScale(float scale) {
        // Text size of the non-current lines; layout and offset are recomputed since every line's
        // height may change.
        activePaint.setTextSize(scale);
        solidPaint.setTextSize(scale);
        setScrollOffset(computeScrollTarget(true));
    }

    @Override
    public void setMaxLines(int maxLines) {
        // The value becomes fadeHeight; no layout is needed because only the shader changes.
        fadeHeight = maxLines;
        updateGradient();
    }

    @Override
    public void setStyle(int style) {
        // No layout runs here; the new row limit applies at the next layoutLines call.
        this.maxLines = style;
    }

    @Override
    public LyricText getLyricData() {
        return lyrics;
    }

    @Override
    public void release() {
        // Advances the scroller one step and copies its position into the offset; animations only
        // progress while this keeps being called, and the scroller must already exist.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            invalidateView();
        }
    }

    @Override
    public void setLineSpacingRatio(float ratio) {
        style.setTextSize(ratio);
    }

    @Override
    public void setDrawPosition(int drawPosition) {
        style.setColor(drawPosition);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // Layout is not redone here, so new metrics take effect at the next layoutLines call.
        normalPaint.setTypeface(typeface);
        activePaint.setTypeface(typeface);
        solidPaint.setTypeface(typeface);
    }

    @Override
    public void setVisible(boolean visible) {
        touchEnabled = visible;
    }

    @Override
    public void setScrollable(boolean scrollable) {
        this.autoScroll = scrollable;
        if (lyricView != null) {
            lyricView.removeCallbacks(scrollRunnable);
            if (autoScroll) {
                lyricView.post(scrollRunnable);
            }
        }
    }


    /**
     * Lays the lines out, then sets topBound and bottomBound and returns an offset clamped to
     * them, or 0 when layout fails. oldTop and oldBottom hold the previous bottomBound and
     * topBound. A single line uses its draw extent; several lines use the middles of the first and
     * last.
     */
    private float computeScrollTarget(boolean adjustBounds) {
        if (layoutLines()) {
            float oldTop = this.bottomBound;
            float oldBottom = this.topBound;
            final boolean scrollUp = lyrics.getMode() == 5;
            float startY, endY;
            if (lyrics.getLineCount() == 1) {
                startY = lyrics.getLine(0).getDrawX();
                endY = lyrics.getLine(lyrics.getLineCount() - 1).getDrawEndX();
            } else {
                startY = lyrics.getLine(0).getCenterX();
                endY = lyrics.getLine(lyrics.getLineCount() - 1).getCenterX();
            }
            if (scrollUp) {
                int endX = lyrics.getLine(lyrics.getLineCount() - 1).getEndX();
                int viewHeight = contentRect.height();
                int contentHeight = contentRect.bottom;
                // Content shorter than the area gets one fixed offset that centers it: area height
                // 800 and content end 300 give 250.
                if (endX < viewHeight) {
                    this.bottomBound = this.topBound = (viewHeight - endX) / 2f;
                } else {
                    // Longer content may start 2 × (text size + lineGap) below the top and scroll
                    // until the last line's middle lies lineGap above the area's bottom.
                    this.bottomBound = (activePaint.getTextSize() + lineGap) * 2;
                    this.topBound = (contentHeight - lineGap) - endY;
                }
            } else {
                this.bottomBound = contentRect.centerY() - startY;
                this.topBound = contentRect.centerY() - endY;
            }
            float position;
            // When adjustBounds is set and both the old and new ranges are non-empty, the current
            // offset is mapped from the old range into the new one through AnimInterpolator, so a
            // resize keeps the view's place.
            if (adjustBounds && oldTop > oldBottom && this.bottomBound > this.topBound) {
                float prev = AnimInterpolator.getFraction(oldBottom, oldTop, scrollOffset);
                position = AnimInterpolator.getValue(this.topBound, this.bottomBound, prev);
            } else {
                // Otherwise mode 5 starts at bottomBound and other modes center the current line:
                // content center 400 and line middle 1000 give −600 before clamping.
                position = scrollUp ? this.bottomBound : contentRect.centerY() - currentLine.getCenterX();
            }
            return MathUtil.clamp(position, this.topBound, this.bottomBound);
        }
        return 0;
    }


    @Override
    public void setFontSize(float fontSize) {
        // normalPaint only draws the current line, but every line is laid out again because
        // positions shift.
        normalPaint.setTextSize(fontSize);
        setScrollOffset(computeScrollTarget(true));
    }

    /**
     * Binds the view; the scroller, detector and touch slop are created only on the first call,
     * while the decorator is initialized on each.
     */
    @Override
    public void unbindLyricView(LyricView lyricView) {
        this.lyricView = lyricView;
        if (scroller == null) {
            scroller = new OverScroller(lyricView.getContext(), new DecelerateInterpolator());
        }
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(lyricView.getContext(), gestureListener);
            gestureDetector.setOnDoubleTapListener(gestureListener);
            touchSlop = ViewConfiguration.get(this.lyricView.getContext()).getScaledTouchSlop();
        }
        style.init(lyricView.getContext());
        if (autoScroll) {
            this.lyricView.removeCallbacks(scrollRunnable);
            this.lyricView.post(scrollRunnable);
        }
    }

    /**
     * Builds a vertical gradient over the whole view that is transparent at both edges and reaches
     * full color fadeHeight pixels in: height 1000 and fadeHeight 100 give stops 0, 0.1, 0.9 and
     * 1.
     */
    private void updateGradient() {
        if (viewRect.isEmpty() || fadeHeight <= 0 || lyrics.getMode() == 5) {
            activePaint.setShader(null);
        } else {
            final float x = viewRect.centerX();
            final int startColor = activePaint.getColor();
            final int endColor = ColorUtils.setAlphaComponent(startColor, 0);
            final float percent = fadeHeight / viewRect.height();
            int[] colors = new int[]{endColor, startColor, startColor, endColor};
            activePaint.setShader(new LinearGradient(x, viewRect.top, x,
                    viewRect.bottom, colors,
                    new float[]{0, percent, 1 - percent, 1}, Shader.TileMode.CLAMP));
        }
    }


    /**
     * Jumps without animation; the scroller is stopped so that release() cannot move the offset
     * back.
     */
    private void setScrollOffset(float offset) {
        if (scroller != null) {
            scroller.abortAnimation();
        }
        scrollOffset = offset;
        invalidateView();
    }

    /**
     * Marks a user scroll and cancels both a pending resume and the auto-scroll tick.
     */
    private void pauseAutoScroll() {
        userScrolling = true;
        lyricView.removeCallbacks(resumeRunnable);
        lyricView.removeCallbacks(scrollRunnable);
    }

    private void flingScroll(int velocityY) {
        if (scroller != null && velocityY != 0) {
            final int startY;
            // A new fling continues from where the previous animation was heading, not from its
            // current frame.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                startY = scroller.getFinalY();
            } else {
                startY = (int) scrollOffset;
            }
            scroller.fling(
                    0, startY,
                    0, velocityY,
                    0, 0,
                    (int) topBound,
                    (int) bottomBound
            );
            invalidateView();
        }
    }

    private void smoothScrollBy(int distY) {
        if (scroller != null && distY != 0) {
            final int startY;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                startY = scroller.getFinalY();
            } else {
                startY = (int) scrollOffset;
            }
            // The destination is clamped to the scroll range; startY itself may already lie
            // outside it.
            final int target = (int) MathUtil.clamp(
                    startY - distY,
                    topBound,
                    bottomBound
            );
            scroller.startScroll(0, startY, 0, target - startY);
            invalidateView();
        }
    }

    private void scrollTo(int destY) {
        if (scroller == null) {
            return;
        }
        final float startY;
        if (!scroller.isFinished()) {
            startY = scroller.getFinalY();
            scroller.abortAnimation();
        } else {
            startY = scrollOffset;
        }
        // The destination is not clamped here; setCurrentTime passes a target computeScrollTarget
        // has already clamped.
        scroller.startScroll(0, (int) startY, 0, destY - (int) startY);
        invalidateView();
    }

    private void finishUserScroll() {
        if (userScrolling) {
            lyricView.removeCallbacks(resumeRunnable);
            // Cancels the delayed resume and runs it at once instead.
            resumeRunnable.run();
        }
    }

    private void invalidateView() {
        if (lyricView != null) {
            // postInvalidate may be called from any thread and redraws on the view's UI thread.
            lyricView.postInvalidate();
        }
    }
}
