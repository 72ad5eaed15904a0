/*
 * Draws the 64 band levels as one filled shape. The path starts at the bottom-left corner, passes
 * through one point per band, and closes back along the bottom edge.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import com.prisario.music.view.effect.EffectView;

/**
 * The spectrum as a filled outline along the bottom edge.
 */
public class SpectrumEffect extends EffectDrawable {

    private static final int BANDS = 64;
    private final Path path = new Path();

    public SpectrumEffect(Context context, EffectView view) {
        super(context, view);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float[] levels = getLevels(BANDS);
        // The path field is reused across draws, so it is reset first; without the reset, old
        // points would pile up.
        path.reset();
        path.moveTo(0, height);
        for (int i = 0; i < BANDS; i++) {
            // Dividing by BANDS - 1 puts the first point at x 0 and the last at x = width, so the
            // outline spans the whole view.
            path.lineTo((float) i * width / (BANDS - 1), height - levels[i] * height);
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
