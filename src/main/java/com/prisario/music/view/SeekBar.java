/*
 * Registers a SeekBarChangeListener typed to this class by wrapping it in the platform listener,
 * which hands the listener this instance in place of the framework's android.widget.SeekBar. The
 * thumb colour goes through the thumb tint list. The overlay colour is held in a paint and a flag
 * that onDraw reads after the platform has drawn the track and thumb. No dot appears until
 * setThumbOverlayColor has been called; after that the dot stays for the life of the view, and
 * only its colour can change.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The app's seek bar: a platform seek bar whose listener gets this type, with a tintable thumb and
 * an optional colour dot drawn over the thumb (the colour pickers of the desktop lyrics).
 */
public class SeekBar extends AppCompatSeekBar {
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean overlayEnabled;

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null listener clears the platform listener. The cast picks the inherited overload rather
     * than calling this one again. Otherwise an adapter relays each callback with SeekBar.this, so
     * the caller never sees the framework type.
     */
    public void setOnSeekBarChangeListener(final SeekBarChangeListener listener) {
        if (listener == null) {
            setOnSeekBarChangeListener((OnSeekBarChangeListener) null);
            return;
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(SeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }

    /**
     * A single colour becomes a state list that uses it for every state.
     */
    public void setThumbColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    public void setThumbColor(ColorStateList colors) {
        setThumbTintList(colors);
    }

    /**
     * Fills the middle of the thumb with the given colour.
     */
    public void setThumbOverlayColor(int color) {
        overlayPaint.setColor(color);
        overlayEnabled = true;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable thumb = getThumb();
        if (overlayEnabled && thumb != null) {
            Rect bounds = thumb.getBounds();
            // The thumb's bounds are relative to the content area, and the platform shifts the
            // thumb by the left padding minus the thumb offset when it draws it. The same shift is
            // applied here to find the thumb's centre on the canvas. The radius is a third of the
            // thumb's smaller side, so a 30 by 24 px thumb gets an 8 px radius.
            float cx = getPaddingLeft() - getThumbOffset() + bounds.exactCenterX();
            float cy = getPaddingTop() + bounds.exactCenterY();
            canvas.drawCircle(cx, cy, Math.min(bounds.width(), bounds.height()) / 3f, overlayPaint);
        }
    }

    public interface SeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
