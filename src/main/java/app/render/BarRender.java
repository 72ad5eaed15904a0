/*
 * Each of the 32 bars is drawn from the loudest fft value in its group of bins, scaled to the
 * height of the bounds set through VisualizerRender.
 */
package app.render;

import android.graphics.Canvas;
import android.view.View;

/**
 * The spectrum as 32 bars standing on the bottom edge.
 */
public class BarRender extends VisualizerRender {
    private static final int BAR_COUNT = 32;

    public BarRender(View view) {
        super(view);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (fft.length == 0) {
            return;
        }
        float slot = bounds.width() / (float) BAR_COUNT;
        // 128 values give 4 per bar. With fewer than 32 values each bar takes one, and the loop
        // ends after fft.length bars.
        int perBar = Math.max(1, fft.length / BAR_COUNT);
        for (int i = 0; i < BAR_COUNT && i * perBar < fft.length; i++) {
            float peak = 0f;
            for (int j = i * perBar; j < Math.min(fft.length, (i + 1) * perBar); j++) {
                peak = Math.max(peak, fft[j]);
            }
            // The bar takes the middle 70% of its slot.
            float left = bounds.left + i * slot + slot * 0.15f;
            canvas.drawRect(left, bounds.bottom - peak * bounds.height(), left + slot * 0.7f, bounds.bottom, paint);
        }
    }
}
