/*
 * Draws a round gauge: a border ring and, clipped inside it, two offset sine waves whose level
 * rises with a 0 to 100 progress. updateProgress clamps the value and asks for a redraw. onDraw
 * derives the water level from the radius and, while progress is strictly between 0 and 100,
 * advances the phase and schedules the next frame, so the waves move only during a partial fill.
 * drawWave builds a closed shape from the wave line down to the view's bottom, and the circle clip
 * trims it to the vessel; both paths are reused fields reset on each draw.
 */
package com.prisario.ffmpegtrimlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import media.player.hd.video.player.R;

import util.DensityUtil;

/**
 * A round vessel that fills with moving waves as the progress grows from 0 to 100.
 */
public class DynamicWave extends View {

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private int progress;
    private float phase;

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getResources().getColor(R.color.vt_theme_color);
        wavePaint.setColor(color);
        backWavePaint.setColor(color);
        // The back wave keeps the theme colour but is partly see-through, so the front wave stands
        // out over it.
        backWavePaint.setAlpha(0x66);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dp2px(context, 2f));
    }

    public void updateProgress(int progress) {
        // Values outside 0..100 are clamped, e.g. 150 gives 100 and -5 gives 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 160dp square; resolveSize lets an exact or smaller size from the parent win.
        int size = DensityUtil.dp2px(getContext(), 160f);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the ring stays inside the view; a view too small for
        // that gives a radius of zero or less and nothing is drawn.
        float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // The level runs from the circle's bottom at 0 to its top at 100, e.g. cy 100, radius 80
        // and progress 25 give 180 - 40 = 140.
        float level = cy + radius - 2 * radius * progress / 100f;
        float amplitude = radius / 12;
        // Drawn first and shifted by half a period, so the back wave peaks where the front wave
        // dips and shows behind it.
        drawWave(canvas, backWavePaint, cx - radius, cx + radius, level, amplitude, phase + (float) Math.PI);
        drawWave(canvas, wavePaint, cx - radius, cx + radius, level, amplitude, phase);
        // Restoring before the border lets the ring be drawn outside the clip.
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);
        // Keeps the waves moving while there is water to show.
        if (progress > 0 && progress < 100) {
            phase += 0.15f;
            postInvalidateOnAnimation();
        }
    }

    /**
     * Samples the line every 4 px from left to right with one full sine period over that width,
     * then closes down to the bottom of the view so the area under the line is filled.
     */
    private void drawWave(Canvas canvas, Paint paint, float left, float right, float level, float amplitude, float shift) {
        wavePath.reset();
        wavePath.moveTo(left, getHeight());
        float width = right - left;
        for (float x = left; x <= right; x += 4) {
            float y = level + amplitude * (float) Math.sin(2 * Math.PI * (x - left) / width + shift);
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(right, getHeight());
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
