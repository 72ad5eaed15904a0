/*
 * Draws an audio visualization by handing the canvas and its current size to one interchangeable
 * effect object chosen by a numeric type. Callers push waveform bytes or spectrum floats, which
 * are stored on the active effect and followed by a redraw request, so drawing follows new data or
 * a type change. The effect's color is either the caller's color or, when default colors are
 * enabled, the palette entry for the current type.
 */
package com.prisario.music.view.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import visualizer.EffectDrawable;
import visualizer.CircleEffect;
import visualizer.ClipEffect;
import visualizer.ColumnEffect;
import visualizer.BubbleEffect;
import visualizer.LineEffect;
import visualizer.SpectrumEffect;
import visualizer.WaveEffect;

public class EffectView extends View {
    public boolean enableClip;
    public boolean playing = true;
    /**
     * Custom color used when the palette is off; it is kept while no effect exists so the next
     * effect can receive it.
     */
    private int color = 0xffCABFA3;
    private int effectType;
    private EffectDrawable effectDrawable;
    /**
     * Palette indexed by effect type, one entry for each of types 0 to 6.
     */
    private int[] colors = {0xffFF6EE2, 0xffE6BD8D, 0xff7BBABC, 0xff8DB4E6, 0xffE68D90, 0xff8DE6C5, 0xffffffff};
    private boolean enabledDefaultColor;

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Both parameters are ignored; every instance starts with effect type 0.
     */
    private void init(Context context, AttributeSet attrs) {
        setEffectDrawable(0);
    }

    public void updateWaveform(byte[] data) {
        // Null or empty arrays, or no active effect, are dropped without a redraw.
        if (effectDrawable != null && data != null && data.length > 0) {
            effectDrawable.setWaveform(data);
            // postInvalidate may be called from a non-UI thread; it schedules onDraw, which
            // renders the data just stored.
            postInvalidate();
        }
    }

    public void updateSpectrum(float[] data) {
        if (effectDrawable != null && data != null && data.length > 0) {
            effectDrawable.setSpectrum(data);
            postInvalidate();
        }
    }

    public EffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (effectDrawable != null) {
            effectDrawable.draw(canvas, getWidth(), getHeight());
        }
    }

    public void setColor(int color) {
        this.color = color;
        if (effectDrawable != null) {
            // The color is applied to the current effect at once; toggling default colors only
            // takes effect at the next call here or to setEffectDrawable.
            effectDrawable.setColor(enabledDefaultColor ? colors[effectType] : color);
        }
    }

    public void setEffectDrawable(int effectType) {
        if (effectType == 0) {
            effectDrawable = new ColumnEffect(getContext(), this);
        } else if (effectType == 1) {
            effectDrawable = new WaveEffect(getContext(), this);
        } else if (effectType == 2) {
            effectDrawable = new CircleEffect(getContext(), this);
        } else if (effectType == 3) {
            effectDrawable = new LineEffect(getContext(), this);
        } else if (effectType == 4) {
            effectDrawable = new BubbleEffect(getContext(), this);
        } else if (effectType == 5) {
            effectDrawable = new SpectrumEffect(getContext(), this);
        } else if (effectType == 6) {
            effectDrawable = new ClipEffect(getContext(), this);
        } else {
            // -1 turns the effect off; any other unknown type is stored as 0
            effectDrawable = null;
            if (effectType != -1) {
                effectType = 0;
            }
        }
        // Example: type 9 leaves no effect and stores 0, while type -1 is stored as -1; in both
        // cases the palette lookup below is skipped because no effect exists.
        this.effectType = effectType;
        if (effectDrawable != null) {
            effectDrawable.setColor(enabledDefaultColor ? colors[effectType] : color);
        }
        postInvalidate();
    }

    public void setEnableClip(boolean enableClip) {
        // Only stored in the public field; nothing in this class reads it.
        this.enableClip = enableClip;
    }


    public void setEnabledDefaultColor(boolean enabledDefaultColor) {
        this.enabledDefaultColor = enabledDefaultColor;
    }

    public void setPlayState(boolean playing) {
        // Only stored in the public field; nothing in this class reads it.
        this.playing = playing;
    }
}
