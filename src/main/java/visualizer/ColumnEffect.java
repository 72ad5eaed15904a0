/*
 * Draws 32 filled bars standing on the bottom edge, each as tall as its band's level times the
 * view height.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;

import com.prisario.music.view.effect.EffectView;

/**
 * Bars standing on the bottom edge, one per band.
 */
public class ColumnEffect extends EffectDrawable {

    private static final int BANDS = 32;

    public ColumnEffect(Context context, EffectView view) {
        super(context, view);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float[] levels = getLevels(BANDS);
        float slot = (float) width / BANDS;
        // A quarter of each slot is left as gap, split evenly on both sides, so neighbouring bars
        // never touch.
        float gap = slot / 4;
        for (int i = 0; i < BANDS; i++) {
            // Bars are at least 2 px tall, so a paused or silent view still shows a row along the
            // bottom.
            float top = height - Math.max(2, levels[i] * height);
            canvas.drawRect(i * slot + gap / 2, top, (i + 1) * slot - gap / 2, height, paint);
        }
    }
}
