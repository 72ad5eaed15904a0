/*
 * A dial control that draws a rotating knob and a fan of tick marks, and turns circular drags into
 * an integer progress between 0 and max. initAttributes reads the drawables, colours and numbers
 * from XML, onMeasure makes the view square, and onSizeChanged places the dial and the tick
 * template. onTouchEvent feeds each pointer move to updateProgressByTouch, which measures the
 * signed angle swept around the dial centre and converts it into a progress change. onDraw then
 * rotates the thumb and colours each tick by comparing its angle with the progress angle.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import app.resources.AttrIds;

import media.player.hd.video.player.R;

import util.ColorUtil;

public class RotateCircleView extends View {
	/**
	 * progress is kept as a multiple of step; the touch path also clamps it to 0..max, but
	 * setProgress only rounds it.
	 */
	private int max, //最大值
			progress, //当前进度
			step;//步长
    private int margin;//边距
	/**
	 * Used by drawTicks as the number of tick marks spread over 240 degrees, so it must be at
	 * least 2 to avoid dividing by zero in the step.
	 */
	private int gravity;//刻度数量
    private Drawable thumbDrawable;//图标
    private Drawable indicatorDrawable;//指示器图标
	private Drawable tickDrawable;//刻度图片
    private int progressColor;
	private int idleTickColor;//未选中颜色
	private int dimTickColor;//禁用时的选中颜色
    /**
     * Both rects start empty and are filled by layoutDial on the first size change; tickBounds
     * holds one tick at the dial's left, and drawTicks rotates that single rect around the dial
     * centre.
     */
    private Rect tickBounds;//刻度位置
    private Rect dialBounds;//中间转盘位置
    private boolean pressed;
    private OnRotateChangedListener listener;

	public RotateCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		max = 100;
		progress = 0;
		step = 1;
        margin = 0;
        gravity = Gravity.CENTER;
		initAttributes(context, attrs);
	}
	public RotateCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * onRotateTouch reports true on finger down and false on up or cancel; onRotateChanged fires
	 * only when a touch actually moves progress to a new step.
	 */
	public interface OnRotateChangedListener {
		void onRotateChanged(RotateCircleView view, int progress);

		void onRotateTouch(RotateCircleView view, boolean isTracking);
	}

	public int getMax() {
		return max;
	}

	/**
	 * Returns the flag that onTouchEvent keeps, not the framework's own pressed state.
	 */
	@Override
	public boolean isPressed() {
		return this.pressed;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The thumb is drawn first so the ticks, which sit outside the dial, are painted over it.
		drawThumb(canvas, isEnabled());
		drawTicks(canvas, isEnabled());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] sizes = resolveMeasureSpecs(widthMeasureSpec, heightMeasureSpec, getPaddingLeft(), getPaddingTop(), getPaddingRight(),
				getPaddingBottom());
		// resolveMeasureSpecs returns the width spec twice, so the view always ends up square.
		super.onMeasure(sizes[0], sizes[1]);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Any exception from layoutDial is only logged, and the bounds keep their old values,
		// which start out empty.
		try {
			layoutDial(w, h, getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false while disabled lets the touch go to other views instead of being
        // consumed here.
        if (!isEnabled())
            return false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // The down point is the anchor the next move's angle is measured from.
                touchX = e.getX();
                touchY = e.getY();
                updateThumbState(true);
                if (listener != null) {
                    listener.onRotateTouch(this, true);
                }
                // Keeps scrolling parents from taking over the gesture while the finger circles
                // the dial.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // touchX and touchY move only when progress changes; small moves that round back
                // to the same step leave the anchor alone, so the angle keeps building until it
                // crosses a step.
                if (updateProgressByTouch(e.getX(), e.getY())) {
                    touchX = e.getX();
                    touchY = e.getY();
                    postInvalidate();
                    if (listener != null) {
                        listener.onRotateChanged(this, progress);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                // The release point is applied once more so the last bit of movement is not lost.
                if (updateProgressByTouch(e.getX(), e.getY()) && listener != null) {
                    listener.onRotateChanged(this, progress);
                }
                updateThumbState(false);
                if (listener != null) {
                    listener.onRotateTouch(this, false);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every action is consumed while enabled, which keeps the gesture stream coming to this
        // view.
        return true;
    }

    //设置点击状态
	public void updateThumbState(boolean pressed) {
		// Disabled overrides pressed; with no thumb drawable nothing is changed and no redraw is
		// queued.
		if (thumbDrawable != null) {
            if (!isEnabled())
                thumbDrawable.setState(ColorUtil.STATE_DISABLED);
			else
                thumbDrawable.setState(pressed ? ColorUtil.STATE_PRESSED : ColorUtil.STATE_NORMAL);
			postInvalidate();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateThumbState(false);
	}

	public void setMax(int max) {
		if (this.max != max) {
			this.max = max;
			invalidate();
		}
	}

	public void setOnRotateChangedListener(OnRotateChangedListener onRotateChangedListener) {
        this.listener = onRotateChangedListener;
    }

    public void setIndicatorDrawable(Drawable drawable) {
        this.indicatorDrawable = drawable;
        postInvalidate();
    }

	//设置刻度
	public void setProgress(int progress) {
        // Rounds to the nearest multiple of step, e.g. step 5 and 12 gives round(2.4)*5 = 10, and
        // a redraw follows only if the value changed.
        progress = Math.round(progress / (float) step) * step;
		if (progress != this.progress) {
			this.progress = progress;
			invalidate();
		}

	}

    public void setCircleProgressColor(int progressColor) {
        this.progressColor = progressColor;
        postInvalidate();
    }

    //绘制刻度背景
    private void drawTicks(Canvas canvas, boolean enabled) {
        if (tickDrawable == null) {
            return;
        }
        final float centerX = dialBounds.centerX();
        final float centerY = dialBounds.centerY();
        // With 5 ticks the step is 240/4 = 60, so the ticks sit at 0, 60, 120, 180 and 240
        // degrees.
        final float angleStep = 240f / (gravity - 1);
        // Progress mapped onto the same 240-degree arc, e.g. max 100 and progress 50 gives 120, so
        // with 5 ticks the first three count as reached.
        final float gpStopAngle = (progress * 240f) / max;
        for (int i = 0; i < gravity; i++) {
            final float rotate = i * angleStep;
            canvas.save();
            // The tick template sits at the dial's left; the -30 offset tilts the whole arc
            // downward so it runs round the top and ends symmetrically on the right.
            canvas.rotate(rotate - 30f, centerX, centerY);
            // When enabled, reached ticks take progressColor and the rest idleTickColor; when
            // disabled, reached ticks take dimTickColor; at progress 0 every tick counts as not
            // reached.
            if (enabled || !(rotate <= gpStopAngle) || gpStopAngle == 0) {
                if (rotate > gpStopAngle || gpStopAngle == 0) {
                    tickDrawable.setState(ColorUtil.STATE_ENABLED);
                    // GradientDrawable is recoloured directly; any other drawable is tinted with
                    // SRC_ATOP so its shape keeps its own alpha.
                    if (!(tickDrawable instanceof GradientDrawable))
                        tickDrawable.setColorFilter(idleTickColor, Mode.SRC_ATOP);
                    else
                        ((GradientDrawable) tickDrawable).setColor(idleTickColor);
                } else {
                    tickDrawable.setState(ColorUtil.STATE_SELECTED);
                    if (!(tickDrawable instanceof GradientDrawable))
                        tickDrawable.setColorFilter(progressColor, Mode.SRC_ATOP);
                    else
                        ((GradientDrawable) tickDrawable).setColor(progressColor);
                }
            } else {
                tickDrawable.setState(ColorUtil.STATE_DISABLED);
                if (!(tickDrawable instanceof GradientDrawable))
                    tickDrawable.setColorFilter(dimTickColor, Mode.SRC_ATOP);
                else
                    ((GradientDrawable) tickDrawable).setColor(dimTickColor);
            }
            tickDrawable.setBounds(tickBounds);
            tickDrawable.draw(canvas);
            canvas.restore();
        }
    }

    //绘制旋钮和指示器
    private void drawThumb(Canvas canvas, boolean enabled) {
        // The thumb turns from -120 degrees at 0 to +120 at max, the same 240-degree span as the
        // ticks.
        float gpStopAngle = (progress * 240f) / max;
        float centerX = dialBounds.centerX();
        float centerY = dialBounds.centerY();

		canvas.save();
        canvas.rotate(gpStopAngle - 120, centerX, centerY);
        if (thumbDrawable != null) {
			// The state is rebuilt from enabled and pressed on every draw.
			thumbDrawable.setState(!enabled ? ColorUtil.STATE_DISABLED : pressed ? ColorUtil.STATE_PRESSED : ColorUtil.STATE_ENABLED);
			thumbDrawable.setBounds(dialBounds);
			thumbDrawable.draw(canvas);
		}
		if (indicatorDrawable != null) {
            // The indicator is tinted on every draw, so a new progressColor or enabled state shows
            // on the next frame.
            indicatorDrawable.setColorFilter(enabled ? progressColor : dimTickColor, Mode.SRC_ATOP);
			indicatorDrawable.setBounds(dialBounds);
			indicatorDrawable.draw(canvas);
		}
		canvas.restore();
	}



	/**
	 * Returns the signed angle in degrees from the old point to the new one around the origin; the
	 * dot product gives the size through acos, and the cross product gives the sign.
	 */
	private float angleBetween(float originX, float originY, float oldX, float oldY, float newX, float newY) {
		float oldDx = (oldX - originX);
        float oldDy = (oldY - originY);
        float newDx = (newX - originX);
        float newDy = (newY - originY);
		float oldLength = (float) Math.sqrt(oldDx * oldDx + oldDy * oldDy);// 求两边的模
		float newLength = (float) Math.sqrt(newDx * newDx + newDy * newDy);
		float lengthProduct = oldLength * newLength;
		if (lengthProduct == 0) {
			return -180;
		}
        float dot = (oldDx * newDx + oldDy * newDy);// 点乘
        float cosValue = dot / lengthProduct;
        float angle = (float) Math.toDegrees((float) Math.acos(cosValue)); // 点乘的结果除以两向量模的乘积就是两向量夹角的余弦值。
        startVector.set(oldDx, oldDy);
        endVector.set(newDx, newDy);
        float cross = startVector.x * endVector.y - startVector.y * endVector.x;// 叉乘
        // With screen y pointing down, a positive cross product means a clockwise turn, so
        // clockwise drags give positive angles and raise progress.
        if (cross < 0)
			angle = -angle;
		return angle;
	}

	private float touchX, touchY;

    private PointF startVector = new PointF();
    private PointF endVector = new PointF();

    private boolean updateProgressByTouch(float newX, float newY) {
        // Dividing by 180 turns degrees into a fraction of half a turn, e.g. 18 degrees gives 0.1.
        final float angle = angleBetween(dialBounds.centerX(), dialBounds.centerY(), touchX, touchY, newX, newY) / 180F;
        final int oldProgress = progress;
        // With max 100, that 0.1 adds (int)(0.1*100) = 10, and the sum is clamped to 0..max before
        // step rounding.
        progress = Math.min(Math.max(0, progress + (int) (angle * max)), max);
        // changing touchX/touchY leads to unpredictable results, so we only should do it when the progress
        // was really changed.
        progress = Math.round(progress / (float) step) * step;
        return progress != oldProgress;
    }

    //初始设置
    private void initAttributes(Context context, AttributeSet attrs) {
        tickBounds = new Rect();
        dialBounds = new Rect();
        // The theme colour is only the default; the XML value read below replaces it when present.
        progressColor = context.getResources().getColor(R.color.equalizer_theme_color);
		idleTickColor = 0xff000000;
		dimTickColor = 0xff4d4d4d;

		if (attrs != null) {
			// The numeric indices are positions within AttrIds.attrIdSet107. The defaults set
			// above are the fallbacks. Without attrs, every drawable stays null and nothing is
			// drawn.
			final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrIdSet107);

			thumbDrawable = a.getDrawable(2);
			indicatorDrawable = a.getDrawable(3);
            tickDrawable = a.getDrawable(0);

			progressColor = a.getColor(8, progressColor);
			idleTickColor = a.getColor(7, idleTickColor);
			dimTickColor = a.getColor(9, dimTickColor);

            margin = (int) a.getDimension(5, margin);
			gravity = a.getInt(1, gravity);

			max = a.getInt(4, max);
			progress = a.getInt(6, progress);
			step = a.getInt(10, step);
			a.recycle();

		}
	}

    private int[] resolveMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec, int paddingLeft, int paddingTop, int paddingRight,
                                      int paddingBottom) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST && thumbDrawable != null) {
            // Width fits the dial plus one tick and margin on each side, e.g. tick width 20 (half
            // is 10), margin 4 and thumb width 100 with no padding gives (10+4)*2+100 = 128.
            int desiredWidth = (tickDrawable.getIntrinsicWidth() / 2 + margin) * 2 + thumbDrawable.getIntrinsicWidth() + paddingLeft + paddingRight;
            int maxAllowedWidth = MeasureSpec.getSize(widthMeasureSpec);
            // A positive AT_MOST size caps the desired size; a zero size lets the desired size
            // through.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxAllowedWidth > 0 ? Math.min(desiredWidth, maxAllowedWidth) : desiredWidth, MeasureSpec.EXACTLY);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && thumbDrawable != null) {
            // Only one tick-plus-margin band is added, above the dial, because the tick arc never
            // swings below it.
            int desiredHeight = tickDrawable.getIntrinsicWidth() / 2 + margin + thumbDrawable.getIntrinsicHeight() + paddingTop + paddingBottom;
            int maxAllowedHeight = MeasureSpec.getSize(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxAllowedHeight > 0 ? Math.min(desiredHeight, maxAllowedHeight) : desiredHeight, MeasureSpec.EXACTLY);
        }


        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        return new int[]{MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY)};
	}

    private void layoutDial(int w, int h, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Without a tick drawable the ticks take no room and the dial fills the view.
        if (tickDrawable != null) {
            tickBounds.set(0, 0, tickDrawable.getIntrinsicWidth() / 2, tickDrawable.getIntrinsicHeight() / 2);
        }

        // The dial gets what is left after the tick bands: horizontally one on each side,
        // vertically one above; e.g. 128x128 with a half tick of 10 and margin 4 gives min(100,
        // 114) = 100.
        final int diameter = Math.min(w - paddingLeft - paddingRight - (tickBounds.width() + margin) * 2, h - paddingTop - paddingBottom - (tickBounds.width() + margin));

        dialBounds.set(0, 0, diameter, diameter);
        // Centred horizontally and pushed down by one band so ticks rotated over the top still fit
        // inside the view.
        dialBounds.offsetTo((w / 2) - (diameter / 2), paddingTop + tickBounds.width() + margin);
        // The tick rect sits margin pixels left of the dial, centred on the dial's middle, which
        // is the pivot point drawTicks rotates around.
        tickBounds.offsetTo(dialBounds.left - margin - tickBounds.width(), dialBounds.centerY() - tickBounds.height() / 2);
    }
}
