/*
 * Draws 64 rays pointing out from a ring centred in the view, with each ray's length following one
 * band from getLevels. The constructor switches the inherited paint to round-capped 2 dp strokes
 * because every ray is drawn as a line.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prisario.music.view.effect.EffectView;

import util.DensityUtil;

/**
 * Rays around a circle in the middle of the view (around the album picture), one per band.
 */
public class CircleEffect extends EffectDrawable {

    private static final int BANDS = 64;

    public CircleEffect(Context context, EffectView view) {
        super(context, view);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DensityUtil.dp2px(context, 2));
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float[] levels = getLevels(BANDS);
        float cx = width / 2f;
        float cy = height / 2f;
        // The ring sits at 35% of the shorter side, which leaves the rays the remaining 15% before
        // the edge. For example, a 400×600 view gives radius 140 and room 60.
        float radius = Math.min(width, height) * 0.35f;
        float room = Math.min(width, height) / 2f - radius;
        for (int i = 0; i < BANDS; i++) {
            // Band 0 points right, and later bands go clockwise on screen because canvas y grows
            // downward.
            double angle = 2 * Math.PI * i / BANDS;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // Each ray is at least 2 px long, so silent bands still show as short ticks on the
            // ring.
            float length = Math.max(2, levels[i] * room);
            canvas.drawLine(cx + cos * radius, cy + sin * radius,
                    cx + cos * (radius + length), cy + sin * (radius + length), paint);
        }
    }
}
