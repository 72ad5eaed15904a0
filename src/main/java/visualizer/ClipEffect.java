package visualizer;

import android.content.Context;
import android.graphics.Canvas;

import com.prisario.music.view.effect.EffectView;

/**
 * Bars built of separate blocks, one column per band. With the view's enableClip set, the top
 * block of each column is left off.
 */
public class ClipEffect extends EffectDrawable {

    private static final int BANDS = 24;
    private static final int BLOCKS = 16;

    public ClipEffect(Context context, EffectView view) {
        super(context, view);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        float[] levels = getLevels(BANDS);
        float slot = (float) width / BANDS;
        float block = (float) height / BLOCKS;
        for (int i = 0; i < BANDS; i++) {
            int count = Math.round(levels[i] * BLOCKS);
            if (view.enableClip && count > 0) {
                count--;
            }
            for (int j = 0; j < count; j++) {
                float bottom = height - j * block;
                canvas.drawRect(i * slot + slot / 8, bottom - block * 0.75f, (i + 1) * slot - slot / 8, bottom, paint);
            }
        }
    }
}
