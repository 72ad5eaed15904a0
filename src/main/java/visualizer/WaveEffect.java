/*
 * Draws the samples from getSamples as a stroked path across the view's middle, or a flat midline
 * when there are no samples. The constructor sets a 2 dp stroke style so the path is outlined
 * rather than filled.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.prisario.music.view.effect.EffectView;

import util.DensityUtil;

/**
 * The waveform as a line across the middle of the view.
 */
public class WaveEffect extends EffectDrawable {

    private final Path path = new Path();

    public WaveEffect(Context context, EffectView view) {
        super(context, view);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dp2px(context, 2));
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float middle = height / 2f;
        float[] samples = getSamples();
        path.reset();
        path.moveTo(0, middle);
        // With fewer than two samples the divisor below would be zero, so that case falls back to
        // the flat line, the same as having no data.
        if (samples != null && samples.length > 1) {
            for (int i = 0; i < samples.length; i++) {
                // Sample i lands at x = i·width/(n−1). A sample of 1 reaches the top, −1 reaches
                // the bottom, and 0 sits on the middle.
                path.lineTo((float) i * width / (samples.length - 1), middle - samples[i] * middle);
            }
        } else {
            path.lineTo(width, middle);
        }
        canvas.drawPath(path, paint);
    }
}
