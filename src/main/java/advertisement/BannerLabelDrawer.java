/*
 * Draws a label centered along the bottom edge of a view, showing the ad tag and the last path
 * segment of its AdMob unit id. buildLabel makes the text, and draw paints a backing rectangle and
 * then the text over it.
 */
package advertisement;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.android.material.R;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import util.AppHolder;
import util.DensityUtil;

public class BannerLabelDrawer {
    private Paint paint;

    /**
     * For tag ADMOB_TOP whose id ends in "/42", the label is "TOP/42". A missing id group or an id
     * with no slash gives "TOP/error".
     */
    private String buildLabel(String tag) {
        StringBuilder builder = new StringBuilder();
        if (tag.startsWith("ADMOB_")) {
            builder.append(tag.substring(6));
        } else {
            builder.append(tag);
        }
        builder.append("/");
        AdmobIdGroup idConfig = RequestBuilder.getAdmobIdGroup(tag);
        int index = idConfig != null ? idConfig.getId().lastIndexOf("/") : -1;
        String id;
        if (index >= 0) {
            id = idConfig.getId().substring(index + 1);
        } else {
            id = "error";
        }
        builder.append(id);
        return builder.toString();
    }

    public void draw(Canvas canvas, int viewWidth, int viewHeight, String adTag) {
        // The Paint is built once and reused, so its color is set again before each shape is
        // drawn.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(-R.anim.abc_fade_in);
            paint.setTextSize(DensityUtil.sp2px(AppHolder.getInstance().getApplication(), 10));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setStyle(Paint.Style.FILL);
        }
        String text = buildLabel(adTag);
        float textWidth = paint.measureText(text);
        float textHeight = DensityUtil.getTextHeight(paint);
        paint.setColor(0xffeae8ea);
        // Example: a 300 px view with 100 px of text gives startX 100 and a rectangle from 98 to
        // 202, padding the text by 2 px on each side.
        float startX = (viewWidth - textWidth) / 2;
        canvas.drawRect(startX - 2, viewHeight - textHeight - 1, (viewWidth + textWidth) / 2 + 2, viewHeight, paint);
        paint.setColor(0xff2cbad3);
        canvas.drawText(text, startX, DensityUtil.getBaseline(paint, viewHeight - textHeight / 2 - 0.5f), paint);
    }
}
