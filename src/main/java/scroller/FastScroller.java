/*
 * Shows the current index letter in a rounded square centred over the activity's content: start
 * builds and attaches the view lazily, setLetter updates its text, and stop hides it so the next
 * start reuses the same view.
 */
package scroller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import util.DensityUtil;

/**
 * The large letter shown in the middle of the screen while the user drags along the letter index
 * bar. It sits in the activity's content view and is added on the first start.
 */
public class FastScroller {

    private final Activity activity;
    private TextView letterView;
    /**
     * Kept even before the view exists, so the first start shows a letter that was set earlier.
     */
    private String letter;

    public FastScroller(Activity activity) {
        this.activity = activity;
    }

    public void setLetter(String letter) {
        this.letter = letter;
        if (letterView != null) {
            letterView.setText(letter);
        }
    }

    public void start() {
        if (letterView == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Without a content view nothing is built and letterView stays null, so a later start
            // tries again.
            if (content == null) {
                return;
            }
            int size = DensityUtil.dp2px(activity, 72);
            letterView = new TextView(activity);
            letterView.setGravity(Gravity.CENTER);
            letterView.setTextColor(Color.WHITE);
            letterView.setTextSize(36);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0x99000000);
            background.setCornerRadius(DensityUtil.dp2px(activity, 8));
            letterView.setBackground(background);
            // FrameLayout params with CENTER gravity centre the 72 dp square inside the content
            // view.
            content.addView(letterView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        letterView.setText(letter);
        letterView.setVisibility(View.VISIBLE);
    }

    public void stop() {
        if (letterView != null) {
            // GONE rather than removal keeps the view attached for reuse by the next start.
            letterView.setVisibility(View.GONE);
        }
    }
}
