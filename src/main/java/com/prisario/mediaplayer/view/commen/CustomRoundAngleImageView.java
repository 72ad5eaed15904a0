package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.AttrIds;

/**
 * 自定义圆角椭圆
 */
public class CustomRoundAngleImageView extends AppCompatImageView {

    /**
     * 圆角大小的默认值
     **/
    private int cornerRadiusX = 10;
    /**
     * Without attributes both defaults are scaled by screen density; for example, 10 at density
     * 2.0 becomes 20 px.
     */
    private int cornerRadiusY = 10;
    private Paint paint;
    private Path clipPath;

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrIdSet098);
            // One dimension attribute sets both radii. If it is absent, the unscaled 10 px default
            // is kept.
            cornerRadiusY = cornerRadiusX = a.getDimensionPixelSize(1, cornerRadiusX);
            a.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            cornerRadiusX *= density;
            cornerRadiusY *= density;
        }
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        // DST_OUT erases the already drawn image wherever this paint covers it; the path is filled
        // inversely, so everything outside the rounded shape is removed. Only the paint's opacity
        // matters, not its colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    public void draw(Canvas canvas) {
        // The separate layer confines the DST_OUT mask to this view's own pixels; without it,
        // whatever lies behind the view on the canvas would be cut too. restoreToCount composites
        // the layer back.
        int saved = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(clipPath, paint);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask follows the padded content box and is rebuilt only here, when the size changes.
        RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(),
                w - getPaddingRight(),
                h - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(rectF, cornerRadiusX, cornerRadiusY, Path.Direction.CCW);
    }
}
