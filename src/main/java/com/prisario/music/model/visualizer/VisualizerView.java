/*
 * Shows audio visualization and lets the user switch between styles of it. The view registers with
 * VisualizerManager while attached to a window and passes its playback and data callbacks on to
 * the current VisualizerRender. It keeps the padded content area in visibleBounds, gives it to
 * each render, and draws only once that area is non-empty. A click releases the current render and
 * installs the next render type in the cycle.
 */
package com.prisario.music.model.visualizer;

import app.visualizer.VisualizerManager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.render.VisualizerRender;
import app.render.BarRender;
import app.render.WaveRender;

public class VisualizerView extends View implements VisualizerManager.Listener, View.OnClickListener {

    /**
     * Padded content area. It stays empty until onSizeChanged sees a non-empty size, which blocks
     * drawing and bound setting before layout.
     */
    private final Rect visibleBounds = new Rect();
    private VisualizerRender render = new BarRender(this);

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        if (render != null) {
            render.onPlayingChanged(isPlaying);
        }
    }

    @Override
    public void onDataUpdate(float[] waveform, float[] fft) {
        // postInvalidate, not invalidate, so a redraw can be requested from a thread other than
        // the UI thread.
        if (render != null) {
            render.onDataUpdate(waveform, fft);
            postInvalidate();
        }
    }

    public void setRender(VisualizerRender render) {
        // The outgoing render is released before it is replaced.
        if (this.render != null) {
            this.render.release();
        }
        this.render = render;
        // A render set before the first layout gets no bounds here and is not redrawn.
        if (!visibleBounds.isEmpty()) {
            this.render.setBounds(visibleBounds);
            postInvalidate();
        }
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VisualizerManager.register(this);
    }

    @Override
    public void onClick(View v) {
        // The type index wraps after 3, so type 3 gives 0 (bars) and types 1 to 3 give the wave.
        setRender(createRender((render.getType() + 1) % 4));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VisualizerManager.unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (render != null && !visibleBounds.isEmpty()) {
            render.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 200x100 view with padding 10 on each side gives Rect(10, 10, 190, 90).
        Rect boundRect = new Rect(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        if (render != null && !boundRect.isEmpty()) {
            visibleBounds.set(boundRect);
            render.setBounds(visibleBounds);
        }
    }

    // Type 0 draws bars; the other types draw the wave.
    private VisualizerRender createRender(int type) {
        return type == 0 ? new BarRender(this) : new WaveRender(this);
    }
}
