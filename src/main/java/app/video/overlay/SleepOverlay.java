/*
 * Shows a sleep cover that any tap on its view dismisses. hide() shows the sleep_close toast only
 * if the overlay was showing, so hiding it again when already hidden makes no toast. The overlay
 * returns false from shouldInterceptTouch and uses a solid ColorDrawable as its background.
 */
package app.video.overlay;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.video.VideoPlayActivity;

import media.player.hd.video.player.R;

import util.ToastUtil;

public class SleepOverlay extends BaseOverlay implements View.OnClickListener {

    public SleepOverlay(VideoPlayActivity context) {
        super(context);
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_video_overlay_sleep, null);
        // The whole inflated view is the click target, so a tap anywhere on it calls hide().
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void hide() {
        // Checked before super.hide() changes the showing state.
        if (isShowing()) {
            ToastUtil.show(activity, R.string.sleep_close);
        }
        super.hide();
    }

    @Override
    protected boolean shouldInterceptTouch() {
        return false;
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(-16777216);
    }

}
