/*
 * Draws 48 vertical round-capped lines centred on the view's middle. Each line reaches up and down
 * by its band's level times half the height.
 */
package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prisario.music.view.effect.EffectView;

/**
 * Thin lines growing up and down from the middle of the view, one per band.
 */
public class LineEffect extends EffectDrawable {

    private static final int BANDS = 48;

    public LineEffect(Context context, EffectView view) {
        super(context, view);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float[] levels = getLevels(BANDS);
        float slot = (float) width / BANDS;
        // The stroke width depends on the view width, so it is set on every draw. It is half a
        // slot, leaving half a slot of space between lines; for example, 480 px wide gives a slot
        // of 10 and 5 px strokes.
        paint.setStrokeWidth(slot / 2);
        float middle = height / 2f;
        for (int i = 0; i < BANDS; i++) {
            float x = i * slot + slot / 2;
            // Each line reaches at least 1 px each way, so silence still draws a short stroke.
            float half = Math.max(1, levels[i] * middle);
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
