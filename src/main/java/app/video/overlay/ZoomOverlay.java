/*
 * Briefly shows a line of text or a zoom percentage over the video and hides it 500 ms after the
 * last call. Both entry points show the overlay, replace the text, cancel any pending hide and
 * post a new one. Text is shown at 36 sp and percentages at 56 sp. The overlay does not take
 * touches and has a transparent background.
 */
package app.video.overlay;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import media.player.hd.video.player.R;

public class ZoomOverlay extends BaseOverlay {

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private TextView percentText;

    public ZoomOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    public void showText(String text) {
        show();
        percentText.setText(text);
        if (hideTask != null) {
            percentText.removeCallbacks(hideTask);
        }
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36.0F);
        percentText.postDelayed(hideTask, 500);
    }

    /**
     * Truncates to a whole percent: 1.256 gives '125%' and 0.999 gives '99%'.
     */
    public void showPercent(float value) {
        show();
        String percentText = ((int) (value * 100)) + "%";
        this.percentText.setText(percentText);
        if (hideTask != null) {
            this.percentText.removeCallbacks(hideTask);
        }
        this.percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56.0F);
        this.percentText.postDelayed(hideTask, 500);
    }

    /**
     * Returns false so touches are not taken by this overlay.
     */
    @Override
    protected boolean shouldInterceptTouch() {
        return false;
    }

    @Override
    protected View createView() {
        View layout = activity.getLayoutInflater().inflate(
                R.layout.layout_video_overlay_zoom,
                null);
        percentText = layout.findViewById(R.id.tv_scale);
        return layout;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
