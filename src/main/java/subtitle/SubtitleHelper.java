package subtitle;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import app.video.overlay.BaseOverlay;
import util.DensityUtil;

/**
 * Shows a subtitle text sent to the player screen in a line near the bottom of the video.
 */
public class SubtitleHelper extends BaseOverlay {
    private TextView textView;

    public SubtitleHelper(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setShadowLayer(2, 1, 1, Color.BLACK);
        int padding = DensityUtil.dp2px(activity, 8);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return textView;
    }

    @Override
    protected void addTo() {
        super.addTo();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = DensityUtil.dp2px(activity, 48);
        view.setLayoutParams(params);
    }

    @Override
    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void updateText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
