/*
 * Draws and drives a horizontal or vertical seek bar with a track, a progress fill, a thumb with
 * optional overlays, bookmark tags, one or two selected markers that can bound an A–B range,
 * optional tick lines and a value label shown while pressed. Touch input, programmatic setters and
 * animations all end by writing a progress value clamped to 0..max. After each change layoutTracks
 * recomputes trackRect, progressRect, thumbRect and overlayRect from the view size, and onDraw
 * paints mostly from those cached rectangles. The listener hears each progress change with a flag
 * for user input, plus start and stop of tracking around a touch. In range mode
 * setProgressInternal keeps progress between the two selected positions, and the fill starts at
 * the lower one.
 */
package com.prisario.mediaplayer.view.commen;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.prisario.mediaplayer.entity.VideoBookmark;

import media.player.hd.video.player.R;
import app.resources.AttrIds;
import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import math.MathUtil;
import util.ColorUtil;
import util.DensityUtil;
import util.ListUtil;

public class SeekBar2 extends View {

    /**
     * When true the track runs bottom to top and progress grows upward; layout, touch mapping,
     * level math and label placement each branch on it.
     */
    protected boolean vertical;
    protected boolean showScale;//是否显示刻度
    /**
     * When true the thumb's cross size is half the padded view size, overriding sizeRatio.
     */
    protected boolean halved;
    /**
     * If true, ACTION_DOWN anywhere starts tracking; otherwise the press must land within 40 px of
     * thumbRect.
     */
    protected boolean clickDirectly;
    /**
     * Gates only the drawing of the thumb and its overlays; touch handling still runs when it is
     * false.
     */
    protected boolean drawThumb;
    protected boolean speedSeekBar;//是否变速进度条

    /**
     * Upper bound of progress; setMax keeps it at least 1, which the divisions in layout, level
     * and marker math rely on.
     */
    protected int max;
    protected int progress;
    protected int trackThickness;//轨道的宽度
    /**
     * Thumb centre on the x axis, refreshed by layoutTracks; in vertical mode it is the centre of
     * the thumb column, not the progress position.
     */
    protected int thumbCenter;

    protected Drawable progressDrawable;
    protected Drawable overlayDrawable;
    protected Paint tickPaint;
    protected Drawable thumb;
    protected Drawable thumbOverlay;

    protected Rect trackRect;
    protected Rect progressRect;
    protected Rect thumbRect;
    protected Rect overlayRect;

    protected PointF touchOrigin;
    protected boolean pressed;
    protected OnSeekListener listener;
    /**
     * deltaStart and deltaEnd are the label's value range, which getText maps progress onto; both
     * zero, or start not below end, hides the label.
     */
    protected int deltaStart;
    protected int deltaEnd;
    protected Paint textPaint;

    /**
     * Divisor applied to the padded cross-axis size to get the thumb's cross size: 1 fills the
     * padding box and 2 gives half.
     */
    protected float sizeRatio;
    /**
     * Multiplier on drag distance in scrollByTouch; at 1 a drag across the whole track moves the
     * full 0..max range, smaller values slow it.
     */
    protected float accuracy;
    /**
     * Recorded by enableFastScroll; drag handling reads accuracy, not this flag.
     */
    protected boolean fastScroll;
    protected ObjectAnimator progressAnimator;//进度变化动画

    /**
     * Bookmark markers, null until setTagPoints gets a non-empty list; each point's x and y are
     * rewritten on every draw.
     */
    protected List<TagPoint> tagPoints;
    protected Drawable bookmarkDrawable;

    protected Paint markerPaint;
    protected int tagWidth;//书签drawable宽高尺寸
    protected int drawableWidth;//选择的位置的drawable宽高尺寸
    protected int markerWidth;//书签或拖拽圆点宽高
    protected int markerHeight;//书签或拖拽圆点宽高
    protected Rect tagRect;
    /**
     * Each pair is (position in progress units, drawable resource id); setSelectedPoint keys
     * entries by the id, so one id gives at most one entry.
     */
    protected List<Pair<Integer, Integer>> selectedPoints;//多个位置点
    private boolean rangeMode = false;//true表示AB区间状态
    private Paint rangePaint;
    /**
     * Highlight between the two selected positions, painted over the track background in range
     * mode.
     */
    protected Rect rangeRect;
    /**
     * Bounds of the progress fill in range mode; its left edge is moved to the lower selected
     * position.
     */
    protected Rect rangeLeftRect;

    public SeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        vertical = false;
        showScale = false;
        max = 1000;
        progress = 0;
        clickDirectly = true;
        drawThumb = true;
        trackThickness = 0;

        trackRect = new Rect();
        progressRect = new Rect();
        thumbRect = new Rect();
        rangeLeftRect = new Rect();
        rangeRect = new Rect();
        overlayRect = new Rect();
        touchOrigin = new PointF();
        sizeRatio = 1f;
        accuracy = 0.02f;
        fastScroll = false;

        selectedPoints = new ArrayList<>();

        // Attributes are read by index; int, dimension, boolean and float reads fall back to the
        // values assigned just above, while a missing drawable comes back null.
        TypedArray array = getResources().obtainAttributes(attrs, AttrIds.attrIdSet154);
        thumb = array.getDrawable(11);
        thumbOverlay = array.getDrawable(12);
        progressDrawable = array.getDrawable(9);
        overlayDrawable = array.getDrawable(0);
        progress = array.getInt(8, progress);
        trackThickness = array.getDimensionPixelOffset(10, trackThickness);
        max = array.getInt(6, max);
        vertical = array.getBoolean(5, vertical);
        showScale = array.getBoolean(2, showScale);
        halved = array.getBoolean(3, false);
        sizeRatio = array.getFloat(4, 1f);
        clickDirectly = array.getBoolean(1, true);
        array.recycle();
        // Reapplies the enabled state so the just-loaded thumbOverlay gets the matching drawable
        // state.
        this.setEnabled(isEnabled());
        // Fast scroll off sets accuracy to 1, replacing the 0.02 assigned above.
        enableFastScroll(false, 100);

        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setDither(true);
        markerPaint.setColor(Color.WHITE);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setStrokeWidth(2);

        rangePaint = new Paint();
        rangePaint.setAntiAlias(true);
        rangePaint.setDither(true);
        rangePaint.setColor(Color.WHITE);
        rangePaint.setStyle(Paint.Style.FILL);
        rangePaint.setStrokeWidth(2);

        // Marker sizes are converted from dp to pixels once here and used as-is when drawing.
        tagWidth = DensityUtil.dp2px(getContext(), 12);
        drawableWidth = DensityUtil.dp2px(getContext(), 16);
        markerWidth = DensityUtil.dp2px(getContext(), 3);
        markerHeight = DensityUtil.dp2px(getContext(), 6);

        tagRect = new Rect();

        bookmarkDrawable = getResources().getDrawable(R.drawable.vector_bookmark_play);
        // 设置 drawable 的颜色色值
        Drawable tintedDrawable = DrawableCompat.wrap(bookmarkDrawable);
        // The tint is the current theme's link colour, read once when the view is built.
        int color = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
        DrawableCompat.setTint(tintedDrawable, color);
    }

    /**
     * When on, a press and a release snap progress that lies near 75, 175, 275 or 375 onto those
     * values; see snapPressProgress and snapReleaseProgress.
     */
    public void setSpeedSeekBar(boolean speedSeekBar) {
        this.speedSeekBar = speedSeekBar;
    }

    /**
     * 设置顶部左右刻度的偏移量
     * 起始delta   开始值 = 起始delta
     * 结束delta   结束值 = 游标*(结束delta - 起始delta) + 起始delta
     */
    public void setTextOffsets(int deltaStart, int deltaEnd) {
        this.deltaStart = deltaStart;
        this.deltaEnd = deltaEnd;
    }

    /**
     * Maps progress linearly onto deltaStart..deltaEnd and prefixes positive values with a plus.
     * Example: deltas -50 and 50, max 1000: progress 750 gives 0.75 × 100 − 50 = 25, shown as
     * "+25"; 500 gives "0" and 0 gives "-50".
     */
    private String getText() {
        if (deltaStart == 0 && deltaEnd == 0) {
            return null;
        }
        if (deltaStart >= deltaEnd) {
            return null;
        }
        int show = (int) ((float) progress / max * (deltaEnd - deltaStart) + deltaStart);
        return show > 0 ? "+" + show : String.valueOf(show);
    }

    public int getMax() {
        return max;
    }

    /**
     * Keeps pressed in a field instead of the framework's pressed state; isPressed reads this
     * field, and the redraw lets drawThumbs and drawText show or hide the pressed overlay and
     * label.
     */
    private void setViewPressed(boolean pressed) {
        this.pressed = pressed;
        this.invalidate();
    }


    public int getProgress() {
        return progress;
    }


    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    /**
     * Padded width minus one thumb width; zero until the first layout.
     */
    public int getSeekBarWidth() {
        return trackRect.width();
    }

    /**
     * 返回当前滑动圆中间心点在进度条的位置
     */
    public int getThumbCenter() {
        return thumbCenter;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    /**
     * Paints back to front: ticks, track and fill, bookmarks, selected markers, thumb with
     * overlays, then the pressed label on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawTicks(canvas);
        drawProgress(canvas);
        drawTagPoints(canvas);
        drawSelectedPoints(canvas);
        if (drawThumb) {
            drawThumbs(canvas);
        }
        drawText(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every cached rectangle depends on the size, so each resize recomputes them; a zero
        // dimension leaves them as they were.
        layoutTracks(w, h);
    }

    /**
     * Once enabled, every event is consumed so the view keeps getting the gesture. DOWN sets
     * progress from the touch point and starts tracking, MOVE while pressed turns the movement
     * since touchOrigin into a progress delta, and UP or CANCEL while pressed stops tracking.
     * touchOrigin is updated only after DOWN or after a move that changed progress, so moves too
     * small to change progress add up until they reach at least one unit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled()) {
            // Returning false lets the gesture go to another handler while the bar is disabled.
            return false;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (this.clickDirectly) {
                    this.setViewPressed(true);
                    setProgressFromTouch(event.getX(), event.getY());
                    if (speedSeekBar) {
                        // setProgressFromTouch may already have reported the raw value, so one
                        // press can produce two progress callbacks, the second one snapped.
                        progress = snapPressProgress(progress);
                        notifyProgress(progress);
                    }
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                } else if (this.isTouchInside(event.getX(), event.getY())) {
                    this.setViewPressed(true);
                    setProgressFromTouch(event.getX(), event.getY());
                    if (speedSeekBar) {
                        progress = snapPressProgress(progress);
                        notifyProgress(progress);
                    }
                    if (this.listener != null) {
                        this.listener.onStartTrackingTouch(this);
                    }
                } else {
                    return true;
                }
            } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
                // Only the release of an active press ends tracking; other actions, such as extra
                // pointers, are consumed silently.
                if (this.pressed && (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)) {

                    this.setViewPressed(false);
                    if (speedSeekBar) {
                        // Release windows are ±10 around each target against ±15 on press, so a
                        // value left alone on press can still snap here if it ends close enough.
                        progress = snapReleaseProgress(progress);
                        notifyProgress(progress);
                    }
                    if (this.listener != null) {
                        this.listener.onStopTrackingTouch(this);
                    }
                    return true;
                } else {
                    return true;
                }
            } else if (this.pressed) {
                // Movement since touchOrigin; scrollByTouch returns false when it rounds to zero
                // progress units.
                if (!this.scrollByTouch(event.getX() - this.touchOrigin.x, event.getY() - this.touchOrigin.y)) {
                    return true;
                }
            } else {
                return true;
            }

            this.touchOrigin.set(event.getX(), event.getY());
            return true;
        }
    }

    public void setClickDirectly(boolean directly) {
        this.clickDirectly = directly;
    }

    public void setDrawThumb(boolean drawThumb) {
        this.drawThumb = drawThumb;
        this.postInvalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.thumbOverlay != null) {
            // Keeps thumbOverlay's drawable state in step with the enabled flag between frames;
            // drawThumbs sets it again on each draw.
            this.thumbOverlay.setState(enabled ? ColorUtil.ENABLED_STATE_SET : ColorUtil.DISABLED_STATE_SET);
        }

        super.setEnabled(enabled);
    }

    /**
     * Leaving range mode also clears the selected markers; entering it only updates rangeLeftRect,
     * which changes only when exactly two points are selected.
     */
    public void setIsRangeState(boolean isRange) {
        this.rangeMode = isRange;
        if (!this.rangeMode) {
            clearSelectedPoints();
        }
        updateRangeLeftRect();
        postInvalidate();
    }

    public void setMax(int max) {
        // A max below 1 falls back to 1000, which keeps every division by max non-zero. Progress
        // above the new max is lowered to it.
        if (max < 1) {
            max = 1000;
        }

        if (this.max != max) {
            this.max = max;
            if (this.progress > max) {
                this.progress = max;
            }
            // The thumb position is progress/max of the track width, so a new max needs a new
            // layout.
            layoutTracks(getWidth(), getHeight());
            this.invalidate();
        }
    }

    public void setOnSeekBarChangeListener(OnSeekListener listener) {
        this.listener = listener;
    }

    /**
     * Kept because ObjectAnimator reaches it by the property name "progress" through reflection;
     * it reports fromUser false and notifies even when the value is unchanged.
     */
    @Keep
    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    /**
     * Same path flagged as user input, so an unchanged value produces no callback.
     */
    @Keep
    public void setUserProgress(int progress) {
        setProgressInternal(progress, true);
    }


    //设置进度动画
    public void setProgressAnimation(int progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (this.progress != progress) {
            progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
            progressAnimator.setDuration(800);
            progressAnimator.start();
        }
    }

    /**
     * A LayerDrawable is drawn layer by layer in drawProgress; any other drawable is stretched
     * over progressRect.
     */
    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        this.invalidate();
    }

    /**
     * Copies only each bookmark's position; pixel coordinates are filled in when the points are
     * drawn. When ListUtil.isEmpty reports the list empty, the current points are cleared instead.
     */
    public void setTagPoints(List<VideoBookmark> tagPoints) {
        if (ListUtil.isEmpty(tagPoints)) {
            clearTagPoints();
            postInvalidate();
            return;
        }
        this.tagPoints = new ArrayList<>(tagPoints.size());
        for (int i = 0; i < tagPoints.size(); i++) {

            int original = tagPoints.get(i).getPosition();
            TagPoint point = new TagPoint();
            point.setPosition(original);

            this.tagPoints.add(point);
        }
        postInvalidate();
    }

    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        this.invalidate();
    }

    /**
     * thumbOverlay gets the given tint list, while overlayDrawable is tinted with white_70
     * whatever the argument; both are wrapped before tinting and given the state for the current
     * enabled flag.
     */
    public void setThumbOverlayColor(ColorStateList foreground) {
        if (this.thumbOverlay != null) {
            this.thumbOverlay = DrawableCompat.wrap(this.thumbOverlay);
            DrawableCompat.setTintList(this.thumbOverlay, foreground);
            this.thumbOverlay.setState(isEnabled() ? ColorUtil.ENABLED_STATE_SET : ColorUtil.DISABLED_STATE_SET);
            this.postInvalidate();
        }
        if (this.overlayDrawable != null) {
            this.overlayDrawable = DrawableCompat.wrap(this.overlayDrawable);
            //白化图标
            DrawableCompat.setTintList(this.overlayDrawable, ColorStateList.valueOf(getResources().getColor(R.color.white_70)));
            this.overlayDrawable.setState(isEnabled() ? ColorUtil.ENABLED_STATE_SET : ColorUtil.DISABLED_STATE_SET);
            postInvalidate();
        }
    }

    /**
     * Tints thumbOverlay only and sets the enabled state whatever isEnabled returns; drawThumbs
     * still sets the state from isEnabled each time it draws.
     */
    public void setThumbOverlayKeepEnabledColor(ColorStateList foreground) {
        if (this.thumbOverlay != null) {
            this.thumbOverlay = DrawableCompat.wrap(this.thumbOverlay);
            DrawableCompat.setTintList(this.thumbOverlay, foreground);
            this.thumbOverlay.setState(ColorUtil.ENABLED_STATE_SET);
            this.postInvalidate();
        }
    }

    //设置选择的位置的点
    public void setSelectedPoint(int type, int id) {
        boolean isRefreshed = false;
        for (int i = 0; i < selectedPoints.size(); i++) {
            if (selectedPoints.get(i).second == id) {
                isRefreshed = true;
                selectedPoints.set(i, new Pair<>(type, id));
                break;
            }
        }
        if (!isRefreshed) {
            selectedPoints.add(new Pair<>(type, id));
        }


        postInvalidate();
    }

    //清除选择的位置的点
    public void clearSelectedPoints() {
        selectedPoints.clear();
        postInvalidate();
    }

    public boolean hasSelectedPoints() {
        return !ListUtil.isEmpty(selectedPoints);
    }

    public boolean hasTagPoints() {
        return !ListUtil.isEmpty(tagPoints);
    }

    //清除标签书签的点
    private void clearTagPoints() {
        if (!ListUtil.isEmpty(tagPoints)) {
            tagPoints.clear();
        }
    }

    /**
     * Finds the point by pixel equality: x is rebuilt from the bookmark position with the
     * drawTagPoints formula and y as half the height, and TagPoint.equals compares only x and y. A
     * match needs the point to have been drawn with the current width and max; List.remove drops
     * the first point on that pixel, whatever bookmark it came from.
     */
    public void removeTagPoint(VideoBookmark bookmark) {
        int position = bookmark.getPosition();
        float tagX = getPaddingLeft() + thumbRect.width() / 2 + (Long.valueOf(position) *
                trackRect.width()) / (Long.valueOf(max));
        float tagY = getHeight() / 2;
        TagPoint point = new TagPoint((int) tagX, (int) tagY);
        tagPoints.remove(point);
        postInvalidate();
    }

    protected boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Horizontal case: the thumb's height is the padded height divided by 2 when halved, else by
     * sizeRatio, and its width keeps the thumb drawable's aspect ratio; the track is inset by half
     * a thumb at each end so the thumb stays inside. Example: w 500, h 40, no padding, sizeRatio
     * 1, square thumb gives a 40×40 thumb and a 460 px track starting at x 20; progress 250 of
     * 1000 puts thumbX at 20 + 115 = 135.
     */
    protected void layoutTracks(int w, int h) {
        if (w == 0 || h == 0) {
            return;
        }
        // A zero thickness becomes a quarter of the height on the first layout and is kept after
        // that, since the field itself is overwritten.
        if (this.trackThickness == 0) {
            this.trackThickness = h / 4;
        }

        float scale = max > 0 ? (float) this.progress / (float) this.max : 0f;


        if (!this.vertical) {
            int thumbHeight = (int) ((h - this.getPaddingTop() - this.getPaddingBottom()) / (halved ? 2f : this.sizeRatio));
            int thumbWidth = thumb != null ? (int) (thumb.getIntrinsicWidth() / (float) thumb.getIntrinsicHeight() * thumbHeight) : thumbHeight;

            trackRect.set(0, 0, w - getPaddingLeft() - getPaddingRight() - thumbWidth, trackThickness);
            trackRect.offsetTo(getPaddingLeft() + thumbWidth / 2, (h - trackThickness) / 2);

            progressRect.set(trackRect);

            // In RTL the fill grows from the right: scale is mirrored and progressRect keeps its
            // right edge while its left edge follows the thumb.
            if (isRtl()) {
                scale = 1.0f - scale;
            }
            int thumbX = (int) (trackRect.left + trackRect.width() * scale);
            if (isRtl()) {
                progressRect.left = thumbX;
            } else {
                progressRect.right = thumbX;
            }

            thumbRect.set(0, 0, thumbWidth, thumbHeight);
            thumbRect.offsetTo(thumbX - thumbWidth / 2, (h - thumbRect.height()) / 2);

            thumbCenter = thumbX;

            // The overlay spans the full padded height, keeps its drawable's aspect ratio and is
            // centred on the thumb.
            int overlayH = h - this.getPaddingTop() - this.getPaddingBottom();
            int overlayW = overlayDrawable != null ? (int) (overlayDrawable.getIntrinsicWidth() / (float) overlayDrawable.getIntrinsicHeight() * overlayH) : overlayH;
            overlayRect.set(0, 0, overlayW, overlayH);
            overlayRect.offsetTo(thumbX - overlayW / 2, (h - overlayRect.height()) / 2);
        } else {
            // Vertical case swaps the axes: the thumb's width comes from the padded width, and
            // progress is measured upward from trackRect.bottom, with the thumb centred on
            // progressRect.top.
            int thumbWidth = (int) ((w - this.getPaddingLeft() - this.getPaddingRight()) / (halved ? 2f : this.sizeRatio));
            int thumbHeight = thumb != null ? (int) (thumb.getIntrinsicHeight() / (float) thumb.getIntrinsicWidth() * thumbWidth) : thumbWidth;

            trackRect.set(0, 0, trackThickness, h - getPaddingTop() - getPaddingBottom() - thumbHeight);
            trackRect.offsetTo((w - trackThickness) / 2, getPaddingTop() + thumbHeight / 2);

            progressRect.set(trackRect);
            progressRect.top = (int) (trackRect.bottom - trackRect.height() * scale);

            thumbRect.set(0, 0, thumbWidth, thumbHeight);
            thumbRect.offsetTo((w - thumbRect.width()) / 2, progressRect.top - thumbHeight / 2);
            thumbCenter = (w - thumbRect.width()) / 2 + thumbWidth / 2;

            int overlayW = w - getPaddingLeft() - getPaddingRight();
            int overlayH = overlayDrawable != null ? (int) (overlayDrawable.getIntrinsicHeight() / (float) overlayDrawable.getIntrinsicWidth() * overlayW) : overlayW;
            overlayRect.set(0, 0, overlayW, overlayH);
            overlayRect.offsetTo((w - overlayRect.width()) / 2, progressRect.top - overlayH / 2);
        }

    }

    /**
     * Draws 31 evenly spaced horizontal lines down the track: i = 0, 5, …, 30 span the padded
     * width and the other 24 span only its middle half, from one quarter to three quarters. The
     * spacing comes from trackRect.height(), so the lines spread over a vertical track.
     */
    private void drawTicks(Canvas canvas) {
        if (!showScale) {
            return;
        }
        // Created on first use and reused afterwards.
        if (tickPaint == null) {
            tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tickPaint.setStyle(Paint.Style.STROKE);
            tickPaint.setStrokeWidth(1);
            tickPaint.setColor(0xff434347);
        }
        final float lineLeft = getPaddingLeft();
        final float lineMid = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 4f;
        final float lineTwoThirds = lineMid + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        final float lineEnd = getWidth() - getPaddingRight();
        int tickCount = 30;
        int tickWidth = 5;
        float thumbMidHeight = thumbRect.height() / 2f;
        float startPosX = thumbMidHeight + trackRect.top;
        float perHeight = (trackRect.height() - 2 * startPosX) / tickCount;
        for (int i = 0; i < tickCount + 1; i++) {
            if (i % tickWidth == 0) {
                canvas.drawLine(lineLeft, startPosX, lineEnd, startPosX, tickPaint);
            } else {
                canvas.drawLine(lineMid, startPosX, lineTwoThirds, startPosX, tickPaint);
            }
            startPosX += perHeight;
        }
    }


    /**
     * For a LayerDrawable the background layer fills trackRect, the range highlight goes over it
     * when two points are selected, and the progress layer is drawn last. A ClipDrawable progress
     * layer gets trackRect bounds and a level out of 10000; other layers are stretched over
     * progressRect, or rangeLeftRect in range mode.
     */
    private void drawProgress(Canvas canvas) {
        Drawable progressDrawable = this.progressDrawable;
        if (progressDrawable == null) {
            return;
        }
        if (this.progressDrawable instanceof LayerDrawable) {
            LayerDrawable layerProgressDrawable = ((LayerDrawable) this.progressDrawable);
            Drawable progressBg = layerProgressDrawable.findDrawableByLayerId(android.R.id.background);
            if (progressBg != null) {
                progressBg.setBounds(trackRect);
                progressBg.draw(canvas);
            }
            if (rangeMode) {
                if (selectedPoints.size() == 2) {
                    updateRangeRect();
                    canvas.drawRect(rangeRect, rangePaint);
                }
            }
            progressDrawable = layerProgressDrawable.findDrawableByLayerId(android.R.id.progress);
            if (progressDrawable == null) {
                return;
            }

            if (!this.isEnabled()) {
                progressDrawable.setState(ColorUtil.DISABLED_STATE_SET);
            } else {
                progressDrawable.setState(ColorUtil.ENABLED_STATE_SET);
            }

            if (progressDrawable instanceof ClipDrawable) {
                progressDrawable.setBounds(trackRect);

                // The layout direction is passed on so the clip can follow RTL.
                DrawableCompat.setLayoutDirection(progressDrawable, this.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
                if (!vertical) {
                    // In range mode the level is full and the bounds shrink to rangeLeftRect, so
                    // in LTR the fill runs from the lower selected position to the thumb.
                    if (rangeMode) {
                        updateRangeLeftRect();
                        progressDrawable.setLevel(10000);
                        progressDrawable.setBounds(rangeLeftRect);
                    } else {
                        // Example: progress 250 of 1000 gives level 2500, a quarter of the track.
                        progressDrawable.setLevel((int) ((this.progress * 10000.0f) / this.max));
                    }
                } else {
                    // Vertical level is scaled by (track height − half the thumb height) / track
                    // height. Example: progress 500 of 1000, track 200, thumb 40 gives 5000 × 180
                    // / 200 = 4500.
                    progressDrawable.setLevel((int) (((this.progress * 10000.0f) / this.max) * (trackRect.height() - thumbRect.height() / 2) / trackRect.height()));
                }
            } else {
                progressDrawable.setBounds(rangeMode ? rangeLeftRect : progressRect);
            }
        } else {
            progressDrawable.setBounds(rangeMode ? rangeLeftRect : progressRect);
        }
        progressDrawable.draw(canvas);
    }

    /**
     * Markers use the same position-to-pixel formula as tags; each is a white rounded bar at
     * mid-height with its resource drawable at the top, loaded from resources on every draw. With
     * more than two entries nothing is drawn.
     */
    private void drawSelectedPoints(Canvas canvas) {
        if (ListUtil.isEmpty(selectedPoints)) {
            return;
        }
        if (ListUtil.size(selectedPoints) == 1) {
            Pair<Integer, Integer> point = selectedPoints.get(0);
            int position = point.first;
            Drawable drawable = getResources().getDrawable(point.second);

            float tagX = getPaddingLeft() + thumbRect.width() / 2 + (Long.valueOf(position) *
                    trackRect.width()) / (Long.valueOf(max));
            int tagY = getHeight() / 2;
            drawable.setBounds(new Rect((int) (tagX - drawableWidth / 2), 0, (int) (tagX + drawableWidth / 2), drawableWidth));

            RectF markerRect = new RectF((float) (tagX - markerWidth / 2), (float) (tagY - markerHeight / 2), (float) (tagX + markerWidth / 2), (float) (tagY + markerHeight / 2));
            canvas.drawRoundRect(markerRect, 4, 4, markerPaint);

            drawable.draw(canvas);
        }
        if (ListUtil.size(selectedPoints) == 2) {
            Pair<Integer, Integer> pointA = selectedPoints.get(0);
            int positionA = pointA.first;
            Drawable drawableA = getResources().getDrawable(pointA.second);
            Pair<Integer, Integer> pointB = selectedPoints.get(1);
            int positionB = pointB.first;
            Drawable drawableB = getResources().getDrawable(pointB.second);

            float tagXA = getPaddingLeft() + thumbRect.width() / 2 + (Long.valueOf(positionA) *
                    trackRect.width()) / (Long.valueOf(max));
            float tagXB = getPaddingLeft() + thumbRect.width() / 2 + (Long.valueOf(positionB) *
                    trackRect.width()) / (Long.valueOf(max));
            // Markers closer than a thumb width are spread around the second one's x by half a
            // thumb plus 2 px each way. Example: thumb 20, xA 100, xB 108 gives 96 and 120. If the
            // first entry's drawable is ic_repeat_a it takes the left spot, otherwise it takes the
            // right.
            if (Math.abs(tagXB - tagXA) < thumbRect.width()) {
                tagXA = tagXB - thumbRect.width() / 2 - 2;
                tagXB = tagXB + thumbRect.width() / 2 + 2;
                if (pointA.second != R.drawable.ic_repeat_a) {
                    float swap = tagXA;
                    tagXA = tagXB;
                    tagXB = swap;
                }
            }


            int tagY = getHeight() / 2;
            drawableA.setBounds(new Rect((int) (tagXA - drawableWidth / 2), 0, (int) (tagXA + drawableWidth / 2), drawableWidth));
            RectF markerRectA = new RectF((float) (tagXA - markerWidth / 2), (float) (tagY - markerHeight / 2), (float) (tagXA + markerWidth / 2), (float) (tagY + markerHeight / 2));
            canvas.drawRoundRect(markerRectA, 4, 4, markerPaint);


            drawableA.draw(canvas);

            drawableB.setBounds(new Rect((int) (tagXB - drawableWidth / 2), 0, (int) (tagXB + drawableWidth / 2), drawableWidth));

            RectF markerRectB = new RectF((float) (tagXB - markerWidth / 2), (float) (tagY - markerHeight / 2), (float) (tagXB + markerWidth / 2), (float) (tagY + markerHeight / 2));
            canvas.drawRoundRect(markerRectB, 4, 4, markerPaint);
            drawableB.draw(canvas);
        }
    }

    /**
     * Recomputes each point's x, y and icon bounds from the current layout, so stored coordinates
     * match the last frame. Example: left padding 10, thumb width 20, track 400, max 1000,
     * position 250 gives x = 10 + 10 + 250 × 400 / 1000 = 120. The long multiply keeps position ×
     * width from overflowing int.
     */
    private void drawTagPoints(Canvas canvas) {
        if (ListUtil.isEmpty(tagPoints)) {
            return;
        }
        for (int i = 0; i < tagPoints.size(); i++) {
            TagPoint tagPoint = tagPoints.get(i);
            int position = tagPoint.getPosition();

            tagPoint.setX((int) (float) (getPaddingLeft() + thumbRect.width() / 2 + (Long.valueOf(position) *
                    trackRect.width()) / (Long.valueOf(max))));
            tagPoint.setY(getHeight() / 2);

            tagRect.set(tagPoint.getX() - (tagWidth / 2), 0, tagPoint.getX() + (tagWidth / 2), tagWidth);//重新计算书签位置
            // All points share bookmarkDrawable, so its bounds are reset right before each point
            // is drawn.
            tagPoint.setDrawable(bookmarkDrawable, tagRect);
            RectF markerRectB = new RectF((float) (tagPoint.getX() - markerWidth / 2), (float) (tagPoint.getY() - markerHeight / 2), (float) (tagPoint.getX() + markerWidth / 2), (float) (tagPoint.getY() + markerHeight / 2));
            canvas.drawRoundRect(markerRectB, 4, 4, markerPaint);
            tagPoint.getDrawable2().draw(canvas);
        }
    }


    /**
     * Drawn only while pressed and when getText yields a label. Vertical: centred across, with the
     * text centre 16 px plus half the text size above the thumb but no higher than 8 px below the
     * top padding. Horizontal: the text starts 16 px right of the thumb, is pulled back to stay 8
     * px inside the right padding, and is centred on the view's height.
     */
    private void drawText(Canvas canvas) {
        if (!isPressed()) {
            return;
        }

        String tip = getText();
        if (tip == null) {
            return;
        }

        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(DensityUtil.sp2px(getContext(), 20));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        float left;
        float baseline;
        if (vertical) {
            float textSize = textPaint.getTextSize();
            left = getWidth() / 2;
            float top = Math.max(getPaddingTop() + textSize / 2 + 8, thumbRect.top - 16 - textSize / 2);
            baseline = DensityUtil.getBaseline(textPaint, top);
        } else {
            float textWidth = textPaint.measureText(tip);
            left = Math.min(getWidth() - getPaddingRight() - textWidth / 2 - 8, thumbRect.right + 16 + textWidth / 2);
            baseline = DensityUtil.getBaseline(textPaint, getHeight() / 2);
        }
        canvas.drawText(tip, left, baseline, textPaint);
    }

    /**
     * The overlay is drawn only while pressed and sits beneath the thumb; thumb and thumbOverlay
     * share thumbRect, with thumbOverlay painted on top. Each drawable's state is reset on every
     * frame from isEnabled.
     */
    private void drawThumbs(Canvas canvas) {
        if (this.overlayDrawable != null && this.isPressed()) {
            if (!this.isEnabled()) {
                this.overlayDrawable.setState(ColorUtil.DISABLED_STATE_SET);
            } else {
                this.overlayDrawable.setState(ColorUtil.NORMAL_STATE_SET);
            }
            overlayDrawable.setBounds(overlayRect);
            this.overlayDrawable.draw(canvas);
        }
        if (this.thumb != null) {
            if (!this.isEnabled()) {
                this.thumb.setState(ColorUtil.DISABLED_STATE_SET);
            } else {
                this.thumb.setState(ColorUtil.NORMAL_STATE_SET);
            }
            thumb.setBounds(thumbRect);
            this.thumb.draw(canvas);
        }
        if (this.thumbOverlay != null) {
            if (!this.isEnabled()) {
                this.thumbOverlay.setState(ColorUtil.DISABLED_STATE_SET);
            } else {
                this.thumbOverlay.setState(ColorUtil.NORMAL_STATE_SET);
            }
            thumbOverlay.setBounds(thumbRect);
            this.thumbOverlay.draw(canvas);
        }

    }

    /**
     * Hit area is thumbRect grown by 40 px on every side.
     */
    private boolean isTouchInside(float x, float y) {
        return x >= (float) (this.thumbRect.left - 40) && x <= (float) (this.thumbRect.right + 40) && y >= (float) (this.thumbRect.top - 40) && y <= (float) (this.thumbRect.bottom + 40);
    }

    /**
     * Converts a pixel delta to progress units as delta × accuracy × max / track length, truncated
     * toward zero; RTL horizontal deltas and all vertical deltas are negated. Example: accuracy 1,
     * max 1000, track 500: 3 px gives 6 units; with accuracy 0.3 it gives (int) 1.8 = 1. Returns
     * false when the track has no size or the result is zero.
     */
    private boolean scrollByTouch(float offsetX, float offsetY) {
        if (this.trackRect.width() != 0 && this.trackRect.height() != 0) {
            int value = !this.vertical ? (!this.isRtl() ? (int) (offsetX * accuracy * (float) this.max / (float) this.trackRect.width()) : -((int) (offsetX * accuracy * (float) this.max / (float) this.trackRect.width()))) : -((int) (offsetY * accuracy * (float) this.max / (float) this.trackRect.height()));
            if (value != 0) {
                this.setProgressInternal(this.progress + value, true);
                return true;
            }
        }

        return false;
    }

    // 点击滑块以外的位置时直接跳转到对应进度
    private void setProgressFromTouch(float x, float y) {
        if (!this.vertical) {
            // Touches within 8 px of the thumb leave progress alone, so pressing the thumb starts
            // a drag without a jump. Example: track left 20, width 460, max 1000, x 250 gives 230
            // / 460 × 1000 = 500; values off the track are clamped by setProgressInternal.
            if (x < (float) (this.thumbRect.left - 8) || x > (float) (this.thumbRect.right + 8)) {
                int progress;
                if (this.isRtl()) {
                    progress = (int) ((this.trackRect.right - x) / this.trackRect.width() * this.max);
                } else {
                    progress = (int) ((x - this.trackRect.left) / this.trackRect.width() * this.max);
                }
                setProgressInternal(progress, true);
            }
            return;
        }
        // Only a touch above or below the thumb's own extent jumps.
        if (y < this.thumbRect.top || y > this.thumbRect.bottom) {
            // Vertical mapping measures from trackRect.bottom, over the track height.
            int progress = (int) ((this.trackRect.bottom - y)
                    / this.trackRect.height() * this.max);
            setProgressInternal(progress, true);
        }
    }

    /**
     * Snaps a value within 15 units of 75, 175, 275 or 375 onto it and returns others unchanged.
     * Example: 88 becomes 75, 91 stays 91.
     */
    private int snapPressProgress(int progress) {
        if (progress >= 60 && progress <= 90) {
            progress = 75;
        } else if (progress >= 160 && progress <= 190) {
            progress = 175;
        } else if (progress >= 260 && progress <= 290) {
            progress = 275;
        } else if (progress >= 360 && progress <= 390) {
            progress = 375;
        }
        return progress;
    }

    /**
     * Narrower ±10 windows: 84 becomes 75, 88 stays 88.
     */
    private int snapReleaseProgress(int progress) {
        if (progress >= 65 && progress <= 85) {
            progress = 75;
        } else if (progress >= 165 && progress <= 185) {
            progress = 175;
        } else if (progress >= 265 && progress <= 285) {
            progress = 275;
        } else if (progress >= 365 && progress <= 385) {
            progress = 375;
        }
        return progress;
    }

    /**
     * Clamps to 0..max without the range-mode bound and always notifies with fromUser true, even
     * if the value did not change; callers have already written the snapped value into progress.
     */
    private void notifyProgress(int progress) {
        if (progress < 0) progress = 0;
        this.progress = progress > max ? max : progress;
        layoutTracks(getWidth(), getHeight());
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, true);
        }
    }

    /**
     * Clamps to 0..max, then in range mode to [A, B], which fall back to 0 and max unless exactly
     * two points are selected. A user value equal to the current one is dropped, while
     * programmatic values always relayout, redraw and notify.
     */
    private void setProgressInternal(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (this.rangeMode) {
            progress = MathUtil.clamp(progress, getAPointPosition(), getBPointPosition());
        }
        if (fromUser && this.progress == progress) {
            return;
        }
        this.progress = progress;
        this.layoutTracks(this.getWidth(), this.getHeight());
        this.invalidate();
        if (this.listener != null) {
            this.listener.onProgressChanged(this, progress, fromUser);
        }

    }

    /**
     * With fromUser the value is animated over 800 ms from the current progress, and the frames
     * reach listeners as fromUser false; otherwise progress jumps at once.
     */
    public void animateProgress(int progress, boolean fromUser) {
        if (fromUser) {
            if (progressAnimator != null) {
                if (progressAnimator.isRunning() || progressAnimator.isStarted()) {
                    progressAnimator.cancel();
                }
            }
            progressAnimator = ObjectAnimator.ofInt(this, "progress", this.progress, progress);
            progressAnimator.setDuration(800);
            progressAnimator.start();
        } else {
            setProgressInternal(progress, false);
        }

    }

    /**
     * True whenever two points are selected, whether or not range mode is on.
     */
    public boolean isRange() {
        return selectedPoints.size() == 2;
    }

    /**
     * Fast scroll sets accuracy to min(track width × 100 / duration, 1), or 0.3 when that is 0, as
     * before layout when the track width is 0. Example: width 460, duration 100000 gives 0.46.
     * Turning it off resets accuracy to 1.
     */
    public void enableFastScroll(boolean enable, long duration) {
        this.fastScroll = enable;
        if (enable) {
            accuracy = Math.min(trackRect.width() * 100 / (duration * 1.0f), 1);
            accuracy = accuracy == 0 ? 0.3f : accuracy;
        } else {
            accuracy = 1;
        }
    }

    /**
     * Drives the bar from an outside gesture: each call marks it pressed, a MOVE shifts progress
     * by −distanceX scaled by scrollByTouch, and UP or CANCEL stops tracking and turns fast scroll
     * off again. No start-of-tracking callback is sent from here.
     */
    public void onScrollMotion(MotionEvent event, float distanceX) {
        if (!this.isEnabled()) {
            return;
        }

        this.setViewPressed(true);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.scrollByTouch(-distanceX, event.getY() - this.touchOrigin.y);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            this.setViewPressed(false);
            if (this.listener != null) {
                this.listener.onStopTrackingTouch(this);
            }
            this.enableFastScroll(false, 100);
        }

    }

    //区间起点（两个点中较小的位置）
    private int getAPointPosition() {
        if (rangeMode && selectedPoints.size() == 2) {
            return Math.min(selectedPoints.get(0).first, selectedPoints.get(1).first);
        }
        return 0;
    }

    /**
     * Upper end of the A–B range, or max unless range mode has exactly two points.
     */
    private int getBPointPosition() {
        if (rangeMode && selectedPoints.size() == 2) {
            return Math.max(selectedPoints.get(0).first, selectedPoints.get(1).first);
        }
        return max;
    }

    /**
     * Spans progressRect vertically and runs from A to B in pixels; when they are closer than a
     * thumb width it widens around B with the same offsets drawSelectedPoints gives the markers.
     */
    private void updateRangeRect() {
        if (rangeMode && selectedPoints.size() == 2) {
            rangeRect.set(progressRect);
            rangeRect.left = (int) (getPaddingLeft() + thumbRect.width() / 2 + (Long.valueOf(getAPointPosition()) *
                    trackRect.width()) / (Long.valueOf(max)));
            rangeRect.right = (int) (getPaddingLeft() + thumbRect.width() / 2 + (Long.valueOf(getBPointPosition()) *
                    trackRect.width()) / (Long.valueOf(max)));
            if (Math.abs(rangeRect.right - rangeRect.left) < thumbRect.width()) {
                rangeRect.left = rangeRect.right - thumbRect.width() / 2 - 2;
                rangeRect.right = rangeRect.right + thumbRect.width() / 2 + 2;
            }

        }
    }

    /**
     * Copies progressRect and moves only its left edge to A, so the fill runs from A to the thumb;
     * it is left unchanged unless range mode has two points.
     */
    private void updateRangeLeftRect() {
        if (rangeMode && selectedPoints.size() == 2) {
            rangeLeftRect.set(progressRect);
            rangeLeftRect.left = (int) (getPaddingLeft() + thumbRect.width() / 2 + (Long.valueOf(getAPointPosition()) *
                    trackRect.width()) / (Long.valueOf(max)));

        }
    }

    /**
     * onProgressChanged can fire more than once per press, and with fromUser false during
     * animations; onTouchEvent brackets a press with start and stop, while onScrollMotion sends
     * only stop.
     */
    public interface OnSeekListener {
        void onProgressChanged(SeekBar2 seekBar, int progress, boolean isFromUser);

        void onStartTrackingTouch(SeekBar2 seekBar);

        void onStopTrackingTouch(SeekBar2 seekBar);
    }

    /**
     * Holds a bookmark's position in progress units and its last drawn pixel coordinates; equals
     * looks only at x and y, not at position.
     */
    public class TagPoint {
        private int x;
        private int y;
        private Drawable drawable;
        private int position;

        public TagPoint() {
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public Drawable getDrawable2() {
            return drawable;
        }

        /**
         * Sets the bounds on the drawable passed in, so points sharing one drawable overwrite each
         * other's bounds; each must be drawn before the next call.
         */
        public void setDrawable(Drawable drawable, Rect bounds) {
            this.drawable = drawable;
            this.drawable.setBounds(bounds);
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Builds a lookup key for removeTagPoint; position stays 0.
         */
        public TagPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TagPoint tagPoint = (TagPoint) o;

            return Float.compare(tagPoint.x, x) == 0 &&
                    Float.compare(tagPoint.y, y) == 0;
        }
    }
}
