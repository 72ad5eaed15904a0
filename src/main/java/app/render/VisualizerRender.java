/*
 * Holds the state that renders such as BarRender and WaveRender draw from: bounds set through
 * setBounds, a white anti-aliased paint, and the waveform and fft arrays that onDataUpdate
 * replaces.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws the audio data of a VisualizerView inside its bounds. Data values run from 0 to 1.
 */
public abstract class VisualizerRender {
    protected final View view;
    protected final Rect bounds = new Rect();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty rather than null so onDraw can test the length before any data arrives.
     */
    protected float[] waveform = new float[0];
    protected float[] fft = new float[0];
    protected boolean playing;

    protected VisualizerRender(View view) {
        this.view = view;
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * 0 bars, 1 wave.
     */
    public abstract int getType();

    public abstract void onDraw(Canvas canvas);

    public void setBounds(Rect rect) {
        bounds.set(rect);
    }

    public void onPlayingChanged(boolean isPlaying) {
        playing = isPlaying;
        // Stopping drops the data, so renders draw nothing until the next update.
        if (!isPlaying) {
            waveform = new float[0];
            fft = new float[0];
        }
    }

    /**
     * Both arrays are kept by reference, not copied.
     */
    public void onDataUpdate(float[] waveform, float[] fft) {
        this.waveform = waveform;
        this.fft = fft;
    }

    public void release() {
        waveform = new float[0];
        fft = new float[0];
    }
}
