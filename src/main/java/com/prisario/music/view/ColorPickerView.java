/*
 * HSV color picker whose single state is the three-value hsv array: setColor and touches write it,
 * getColor converts it back, and onDraw renders the square, hue bar and markers from it.
 * onSizeChanged lays out the square above a 24 dp hue bar with a 12 dp gap and builds the fixed
 * hue gradient, while the square's gradient is rebuilt on each draw from the current hue. A
 * touch-down picks the area by its y position; down and move events then update that area's
 * components and notify the listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV color picker: a saturation/brightness square with a hue bar below it. The listener hears
 * only the colors the user picks, not those set with setColor.
 */
public class ColorPickerView extends View {
    /**
     * Evenly spaced stops from red round to red again, so the fraction of the bar's width times
     * 360 is the hue in degrees.
     */
    private static final int[] HUE_COLORS = {0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000};

    public interface OnColorChangedListener {
        void onPickerColorChanged(int color);
    }

    private final Paint squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF squareRect = new RectF();
    private final RectF hueRect = new RectF();
    /**
     * Hue in degrees, saturation and value, in Color.colorToHSV order; the initial state is pure
     * red.
     */
    private final float[] hsv = {0.0f, 1.0f, 1.0f};
    private final float density;
    private OnColorChangedListener listener;
    /**
     * 1 while dragging in the square, 2 in the hue bar, 0 otherwise.
     */
    private int touchTarget;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        // The color already shown keeps its hue, which black or gray would lose.
        if (color == getColor()) {
            return;
        }
        // Replaces all three components, hue included.
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float gap = 12 * density;
        float hueHeight = 24 * density;
        // Every edge is inset by the marker stroke width so markers drawn on an edge are not
        // clipped.
        float left = getPaddingLeft() + markPaint.getStrokeWidth();
        float right = w - getPaddingRight() - markPaint.getStrokeWidth();
        float top = getPaddingTop() + markPaint.getStrokeWidth();
        float bottom = h - getPaddingBottom() - markPaint.getStrokeWidth();
        // The square takes the height left over above the hue bar and gap; Math.max keeps it from
        // going negative, so a too-short view gives it zero height and onDraw draws nothing. At
        // density 2, 480 px high with no padding: square 4..404, hue bar 428..476.
        squareRect.set(left, top, right, Math.max(top, bottom - hueHeight - gap));
        hueRect.set(left, Math.max(top, bottom - hueHeight), right, bottom);
        // The hue gradient depends only on the bar's bounds, so it is built here and not on every
        // draw.
        huePaint.setShader(new LinearGradient(hueRect.left, 0, hueRect.right, 0, HUE_COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 240 dp each way; resolveSize gives way to an exact or smaller limit from the
        // parent.
        int width = resolveSize((int) (240 * density), widthMeasureSpec);
        int height = resolveSize((int) (240 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (squareRect.width() <= 0 || squareRect.height() <= 0) {
            return;
        }
        // White to the fully saturated hue left to right, multiplied by white to black top to
        // bottom: top-left is white, top-right the pure hue, the bottom row black.
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1.0f, 1.0f});
        Shader saturation = new LinearGradient(squareRect.left, 0, squareRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader brightness = new LinearGradient(0, squareRect.top, 0, squareRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        squarePaint.setShader(new ComposeShader(brightness, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(squareRect, squarePaint);
        canvas.drawRect(hueRect, huePaint);
        float radius = 6 * density;
        // Saturation runs left to right and value top to bottom, inverted so full brightness is at
        // the top.
        float x = squareRect.left + hsv[1] * squareRect.width();
        float y = squareRect.top + (1.0f - hsv[2]) * squareRect.height();
        canvas.drawCircle(x, y, radius, markPaint);
        // The hue marker is a thin stroked rectangle at the hue's share of the bar width.
        float hueX = hueRect.left + hsv[0] / 360.0f * hueRect.width();
        canvas.drawRect(hueX - radius / 2, hueRect.top, hueX + radius / 2, hueRect.bottom, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches at or below the hue bar's top go to the bar; anything above it, the gap
                // included, goes to the square, where positions are clamped.
                touchTarget = y >= hueRect.top ? 2 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events fall through to the update below, using the area chosen on
                // touch-down.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel only ends the drag; the last color was already reported during down
                // or move.
                touchTarget = 0;
                return true;
            default:
                return true;
        }
        if (touchTarget == 2) {
            // A touch at or past the bar's right end gives 1.0 × 360 = 360, which is pulled down
            // to 359.9 so the hue stays below 360.
            hsv[0] = clamp((x - hueRect.left) / hueRect.width()) * 360.0f;
            if (hsv[0] >= 360.0f) {
                hsv[0] = 359.9f;
            }
        } else {
            hsv[1] = clamp((x - squareRect.left) / squareRect.width());
            // Inverted as in onDraw, so the top of the square gives value 1.
            hsv[2] = 1.0f - clamp((y - squareRect.top) / squareRect.height());
        }
        invalidate();
        // Only touch changes reach the listener.
        if (listener != null) {
            listener.onPickerColorChanged(getColor());
        }
        return true;
    }

    private static float clamp(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
