package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span drawn in the given colour and underlined, like a link. A click hands the text
 * view that holds the span to the click listener, so the listener can tell spans apart by the
 * view's id.
 */
public class LinkSpan extends ClickableSpan {
    private final int color;
    private View.OnClickListener clickListener;

    public LinkSpan(int color) {
        this.color = color;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
