package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prisario.music.view.effect.EffectView;

/**
 * One visual effect of the play screen, drawn by an EffectView from the latest audio data: the
 * waveform (unsigned 8-bit samples around 128) or the spectrum (magnitudes per frequency band).
 */
public abstract class EffectDrawable {

    protected final Context context;
    protected final EffectView view;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] waveform;
    private float[] spectrum;

    public EffectDrawable(Context context, EffectView view) {
        this.context = context;
        this.view = view;
    }

    public void setWaveform(byte[] data) {
        waveform = data;
    }

    public void setSpectrum(float[] data) {
        spectrum = data;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public abstract void draw(Canvas canvas, int width, int height);

    /**
     * count levels from 0 to 1: the spectrum split into count bands (scaled by its peak) when one
     * arrived, else the waveform's loudness in count slices. All 0 while paused or without data.
     */
    protected float[] getLevels(int count) {
        float[] levels = new float[count];
        if (!view.playing) {
            return levels;
        }
        if (spectrum != null) {
            float max = 0;
            for (float value : spectrum) {
                max = Math.max(max, Math.abs(value));
            }
            if (max > 0) {
                for (int i = 0; i < count; i++) {
                    int from = i * spectrum.length / count;
                    int to = Math.max(from + 1, (i + 1) * spectrum.length / count);
                    float sum = 0;
                    for (int j = from; j < to && j < spectrum.length; j++) {
                        sum += Math.abs(spectrum[j]);
                    }
                    levels[i] = sum / (to - from) / max;
                }
            }
        } else if (waveform != null) {
            for (int i = 0; i < count; i++) {
                int from = i * waveform.length / count;
                int to = Math.max(from + 1, (i + 1) * waveform.length / count);
                int peak = 0;
                for (int j = from; j < to && j < waveform.length; j++) {
                    peak = Math.max(peak, Math.abs((waveform[j] & 0xff) - 128));
                }
                levels[i] = peak / 128f;
            }
        }
        return levels;
    }

    /**
     * The waveform samples from -1 to 1, or null without data.
     */
    protected float[] getSamples() {
        if (waveform == null || !view.playing) {
            return null;
        }
        float[] samples = new float[waveform.length];
        for (int i = 0; i < waveform.length; i++) {
            samples[i] = ((waveform[i] & 0xff) - 128) / 128f;
        }
        return samples;
    }
}
