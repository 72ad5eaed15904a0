/*
 * Draws one circle per band, evenly spaced across the width. Each circle's size and height follow
 * its level from getLevels in the base class.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;

import com.prisario.music.view.effect.EffectView;

/**
 * A row of bubbles that rise and swell with their band.
 */
public class BubbleEffect extends EffectDrawable {

    private static final int BANDS = 16;

    public BubbleEffect(Context context, EffectView view) {
        super(context, view);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float[] levels = getLevels(BANDS);
        float slot = (float) width / BANDS;
        float maxRadius = slot / 2;
        for (int i = 0; i < BANDS; i++) {
            // Level 0 gives 0.2 × maxRadius and level 1 the full maxRadius, so a silent band still
            // draws a small dot.
            float radius = maxRadius * (0.2f + 0.8f * levels[i]);
            // The centre runs from maxRadius above the bottom at level 0 to maxRadius below the
            // top at level 1, so the circle stays inside the view. For example, height 200 and
            // maxRadius 10 give y 190 at level 0 and y 10 at level 1.
            float y = height - maxRadius - levels[i] * (height - 2 * maxRadius);
            canvas.drawCircle(i * slot + slot / 2, y, radius, paint);
        }
    }
}
