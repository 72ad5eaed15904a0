package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The waveform as a line mirrored around the vertical centre.
 */
public class WaveRender extends VisualizerRender {

    public WaveRender(View view) {
        super(view);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = waveform.length;
        if (count < 2) {
            return;
        }
        float centerY = bounds.exactCenterY();
        float half = bounds.height() / 2f;
        float step = bounds.width() / (float) (count - 1);
        float lastX = bounds.left;
        float lastY = centerY;
        for (int i = 0; i < count; i++) {
            float x = bounds.left + i * step;
            // Odd samples swing down, even ones up, so the line crosses the centre.
            float y = centerY + (i % 2 == 0 ? -1 : 1) * waveform[i] * half;
            canvas.drawLine(lastX, lastY, x, y, paint);
            lastX = x;
            lastY = y;
        }
    }
}
