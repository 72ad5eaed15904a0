/*
 * Shows a seek preview popup with a frame thumbnail, a progress bar and a time label, inside the
 * view group that the VideoOverlayView supplies for thumbnails. show() records the player position
 * as the seek origin. showProgress() then prints the current position together with its signed
 * offset from that origin, showFrame() swaps in a bitmap, and positionPreview() slides the
 * thumbnail and its indicator sideways with the finger. showProgress() and showFrame() do nothing
 * until the view exists and has a parent. hide() clears the origin and puts the loading image
 * back, so the next preview starts from that image.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.media.util2.TimeFormatter;
import app.player.PlayerManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.model.video.VideoOverlayView;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.ScreenUtil;

public class FramePreviewOverlay extends BaseOverlay {

    private ImageView frameImage;
    private TextView frameTimeText;
    private ProgressBar frameProgress;
    private View rootView;
    private VideoOverlayView seekOverlay;
    /**
     * Player position captured by show(); showProgress() measures the signed offset from it, and
     * hide() resets it to 0.
     */
    private int seekStartMillis;
    private RelativeLayout thumbContainer;
    private AppCompatImageView indicatorImage;
    private LinearLayout thumbLayout;

    /**
     * The overlay view is kept because addTo() reads its thumbnail parent and positionPreview()
     * reads its seek bar.
     */
    public FramePreviewOverlay(VideoPlayActivity context, VideoOverlayView overlayView) {
        super(context);
        this.seekOverlay = overlayView;
    }

    /**
     * Both translation setters are no-ops until createView() has found the views, so positioning
     * can be requested early without failing.
     */
    private void setThumbTranslationX(float translationX) {
        if (thumbContainer != null)
            thumbContainer.setTranslationX(translationX);
    }

    private void setIndicatorTranslationX(float translationX) {
        if (indicatorImage != null)
            indicatorImage.setTranslationX(translationX);
    }

    /**
     * Undoes any shift made by positionPreview() by returning both views to zero translation.
     */
    public void resetOffsets() {
        setIndicatorTranslationX(0F);
        setThumbTranslationX(0F);
    }

    @Override
    protected void addTo() {
        // Adding at index getChildCount() makes the popup the last child, so it draws above its
        // siblings in that group.
        ViewGroup buttonGroup = seekOverlay.getThumbViewParent();
        buttonGroup.addView(view, buttonGroup.getChildCount());
    }

    /**
     * Example: with seekStartMillis 60000 and currentPosition 45000, the label is
     * formatTime(45000) followed by [-formatTime(15000)]; an equal position takes the + branch
     * with a zero offset.
     */
    public void showProgress(MediaItem mediaItem, int currentPosition) {
        if (view == null || view.getParent() == null) return;
        // Scaling the bar to the item duration lets the raw position be used directly as progress.
        frameProgress.setMax(mediaItem.getDuration());
        frameProgress.setProgress(currentPosition);
        StringBuffer buffer = new StringBuffer();
        buffer.append(TimeFormatter.formatTime(currentPosition)).append("[");
        if (currentPosition >= seekStartMillis)
            buffer.append("+").append(TimeFormatter.formatTime(currentPosition - seekStartMillis));
        else
            buffer.append("-").append(TimeFormatter.formatTime(seekStartMillis - currentPosition));
        buffer.append("]");
        frameTimeText.setText(buffer.toString());
    }

    public void showFrame(Bitmap bitmap) {
        // Null bitmaps are ignored, so the previous frame or the loading image stays visible.
        if (bitmap == null || view == null || view.getParent() == null)
            return;
        frameImage.setImageBitmap(bitmap);

    }

    // Keeps the preview inside the screen and moves the indicator to point at the touch position
    public void positionPreview(float touchX) {
        View seekBar = this.seekOverlay.getSeekBar();
        int screenWidth = ScreenUtil.getDisplayWidth(activity);
        // The touch x shifted by the seek bar's left edge within its parent, giving the point the
        // preview should follow.
        float seekBarLeftMargin = (touchX + seekBar.getLeft());
        // Left edge the preview would have if centred on that point, treating 180dp as its width;
        // this is negative near the left end.
        float imageWidth = seekBarLeftMargin - DensityUtil.dpToPx(activity, 180F) / 2.0F;
        // Near the left edge, for example with a 540px preview and the point at 100, the thumbnail
        // is pinned at 0 and the indicator moves by -170 so it still points at the touch.
        if (seekBarLeftMargin < (float) DensityUtil.dpToPx(activity, 180.0f) / 2.0f) {
            setThumbTranslationX(0F);
            setIndicatorTranslationX(imageWidth);
        } else if (seekBarLeftMargin + (((float) DensityUtil.dpToPx(activity, 180.0f)) / 2.0f) > ((float) screenWidth)) {
            setThumbTranslationX(((float) screenWidth) - ((float) DensityUtil.dpToPx(activity, 180.0f)));
            setIndicatorTranslationX(imageWidth - (float) (screenWidth - DensityUtil.dpToPx(activity, 180.0f)));
        } else {
            // Otherwise the thumbnail itself is centred on the point and the indicator stays at
            // its laid-out position.
            setThumbTranslationX(imageWidth);
            setIndicatorTranslationX(0.0F);
        }
    }

    @Override
    public void show() {
        super.show();
        // The origin is read after super.show() each time the popup appears, so offsets count from
        // the position at that moment.
        seekStartMillis = PlayerManager.getInstance().getPosition();
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(R.layout.video_frame_pop, null);
        frameImage = (ImageView) rootView.findViewById(R.id.video_frame_image);
        frameTimeText = (TextView) rootView.findViewById(R.id.video_frame_text);
        frameProgress = (ProgressBar) rootView.findViewById(R.id.video_frame_progress);
        thumbLayout = rootView.findViewById(R.id.ll_thumb);
        thumbContainer = rootView.findViewById(R.id.rl_thumb);
        indicatorImage = rootView.findViewById(R.id.indicatie);
        // The indicator is tinted by a LightingColorFilter that multiplies by the black_90 colour.
        indicatorImage.setColorFilter(new LightingColorFilter(activity.getResources().getColor(R.color.black_90), 1));
        return rootView;
    }

    @Override
    public void hide() {
        super.hide();
        // Clearing the origin means a later showProgress() without show() measures from 0.
        seekStartMillis = 0;
        if (frameImage != null)
            frameImage.setImageResource(R.drawable.player_frame_loading);
    }


    @Override
    protected int getLayoutWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected Drawable createBackground() {
        // Returns null, so no background drawable is supplied for this overlay.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
