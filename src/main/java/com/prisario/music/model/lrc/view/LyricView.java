package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.lyric.view.LyricViewCallback;
import app.media.util2.MusicPreferences;
import lyric.model.LyricText;
import media.player.hd.video.player.R;
import util.DensityUtil;

/**
 * Shows lyrics through a LyricViewCallback (a scroll or static renderer, or a message) and keeps
 * the display settings to hand on to each new one. With lyricStatic the view shows the current
 * line and the next instead of a scrolling list.
 *
 * The renderers take the settings through these calls: unbindLyricView attaches and
 * bindLyricView detaches; setTextAlign and setScrollOffset set the current and the other lines'
 * colour; setFontSize and setScale their text sizes; setHighlightColor and setStyle the line gap;
 * setNormalColor the alignment; setLineHeight the row limit; setMaxLines the fade height;
 * setVisible enables touch; setScrollable the auto scroll; release advances a running scroll.
 */
public class LyricView extends View {
    private LyricViewCallback callback;
    private final boolean staticMode;
    private int currentColor = 0xFFFFFFFF;
    private int normalColor = 0x99FFFFFF;
    private float textSize;
    private int align = 1;
    private Typeface typeface = Typeface.DEFAULT;
    private boolean autoScroll;
    private int timeOffset;
    private long currentTime;
    private boolean bound;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LyricView);
        staticMode = array.getBoolean(R.styleable.LyricView_lyricStatic, false);
        array.recycle();
        textSize = DensityUtil.sp2px(context, staticMode ? 16 : MusicPreferences.getInstance().getLyricTextSize());
        currentColor = MusicPreferences.getInstance().getLyricColor();
        autoScroll = MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
    }

    public boolean isStaticMode() {
        return staticMode;
    }

    public LyricViewCallback getLyricCallback() {
        return callback;
    }

    /**
     * The lyric shown now, or null while a message or nothing is shown.
     */
    public LyricText getLyricText() {
        return callback == null ? null : callback.getLyricData();
    }

    public void setLyricCallback(LyricViewCallback newCallback) {
        unbind();
        callback = newCallback;
        if (callback != null) {
            bind();
            applySettings();
            callback.setCurrentTime(currentTime + timeOffset);
        }
        invalidate();
    }

    private void applySettings() {
        int lineGap = DensityUtil.dp2px(getContext(), staticMode ? 4 : 16);
        callback.setHighlightColor(lineGap);
        callback.setStyle(lineGap);
        callback.setNormalColor(align);
        callback.setLineHeight(staticMode ? 2 : Integer.MAX_VALUE);
        callback.setMaxLines(staticMode ? 0 : DensityUtil.dp2px(getContext(), 48));
        callback.setTypeface(typeface);
        callback.setTextAlign(currentColor);
        callback.setScrollOffset(normalColor);
        callback.setFontSize(textSize);
        callback.setScale(staticMode ? textSize * 0.8f : textSize * 0.9f);
        callback.setLineSpacingRatio(DensityUtil.sp2px(getContext(), 12));
        callback.setDrawPosition(currentColor);
        callback.setVisible(!staticMode);
        callback.setScrollable(autoScroll);
        if (getWidth() > 0) {
            callback.setLyricMargins(getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    public void setCurrentTime(long time) {
        currentTime = time;
        if (callback != null) {
            callback.setCurrentTime(time + timeOffset);
        }
    }

    /**
     * Moves the lyrics against the playback position, in ms.
     */
    public void setTimeOffset(int offset) {
        this.timeOffset = offset;
        setCurrentTime(currentTime);
    }

    public void setCurrentTextColor(int color) {
        currentColor = color;
        if (callback != null) {
            callback.setTextAlign(color);
            callback.setDrawPosition(color);
            invalidate();
        }
    }

    public void setNormalTextColor(int color) {
        normalColor = color;
        if (callback != null) {
            callback.setScrollOffset(color);
            invalidate();
        }
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int size) {
        setLyricTextSize(size, true);
    }

    public void setLyricTextSize(float size, boolean scaled) {
        textSize = DensityUtil.sp2px(getContext(), size);
        if (callback != null) {
            callback.setFontSize(textSize);
            callback.setScale(textSize * (staticMode ? 0.8f : 0.9f));
            invalidate();
        }
    }

    /**
     * 0 left, 1 centre, 2 right.
     */
    public void setTextAlign(int align) {
        this.align = align;
        if (callback != null) {
            callback.setNormalColor(align);
            invalidate();
        }
    }

    /**
     * 0 normal, 1 bold, 2 italic.
     */
    public void setTextTypeface(int id) {
        typeface = id == 1 ? Typeface.DEFAULT_BOLD : id == 2 ? Typeface.create(Typeface.DEFAULT, Typeface.ITALIC) : Typeface.DEFAULT;
        if (callback != null) {
            callback.setTypeface(typeface);
            invalidate();
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (callback != null) {
            callback.setScrollable(autoScroll);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callback != null) {
            callback.setLyricMargins(w, h, getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (callback != null) {
            callback.draw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        if (callback != null) {
            callback.release();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callback != null && callback.onLyricTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        unbind();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bind();
    }

    private void bind() {
        if (callback != null && !bound) {
            callback.unbindLyricView(this);
            bound = true;
        }
    }

    private void unbind() {
        if (callback != null && bound) {
            callback.bindLyricView(this);
        }
        bound = false;
    }
}
