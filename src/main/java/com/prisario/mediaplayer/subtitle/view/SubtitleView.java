/*
 * Shows the subtitle line for the current playback position and draws an optional outline behind
 * it. A second TextView mirrors this view's text, size, gravity, layout params and bounds using a
 * stroke-style paint, and onDraw paints it first so the filled text lands on top. While playing, a
 * Runnable reads the position from VideoController every 300 ms, finds the node at that time in
 * the SubtitleTrack, and shows or clears the text and background. updateSubtitle accepts a track
 * only for the item given to setMediaItem.
 */
package com.prisario.mediaplayer.subtitle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;

import app.player.PlayerManager;

import util.IntParser;

import app.audio.VideoController;

import app.subtitle.SubtitleTrack;
import app.subtitle.SubtitleNode;

import app.media.util2.VideoPlayerPrefs;

@SuppressLint("AppCompatCustomView")
public class SubtitleView extends TextView {

    private SubtitleTrack subtitleProvider;
    private OnTextChangeListener textChangeListener;
    public TextView outlineView;
    private Paint outlinePaint;
    private MediaItem mediaItem;
    private int outlineWidth = 0;
    private int backgroundColor = 0;
    private float backgroundAlpha = 0.0f;
    /**
     * Tracks whether text is shown, so the background is applied or cleared only when that state
     * changes.
     */
    private boolean hasText;
    private boolean playing;

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // The track is set only by updateSubtitle, which requires a non-null item, and
            // setMediaItem clears it, so the item read below is non-null here.
            if (subtitleProvider == null) {
                return;
            }
            long currentTime = VideoController.getInstance().getPlayPosition();
            SubtitleNode node = subtitleProvider.findAt(currentTime, mediaItem.getLyricOffset());
            if (node != null) {
                // The old text is read before setText, so the listener fires only when the line
                // actually changes.
                CharSequence previousText = getText();
                setText(node.getText());
                notifyTextChanged(previousText != null ? previousText.toString() : "", node.getText());
                outlineView.setText(node.getText());
                if (!hasText) {
                    applyBackground();
                }
                hasText = true;
            } else {
                setText("");
                outlineView.setText("");
                if (hasText) {
                    clearBackground();
                }
                hasText = false;
            }
            if (!playing) {
                return;
            }
            // Reschedules itself only while playing; once playing is false, the chain stops after
            // this run.
            postDelayed(this, 300);
        }

    };

    /**
     * Clamps alpha to 0..1 and replaces the color's alpha byte. Example: 0xFF112233 at 0.5 gives
     * (int) 127.5 = 127, so the result is 0x7F112233.
     */
    public static int withAlpha(int color, float alpha) {
        float a = alpha;
        if (a < 0) {
            a = 0;
        }
        if (a > 1) {
            a = 1;
        }
        return (((int) (a * 255)) << 24) | (color & 0x00FFFFFF);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOutline(context, attrs);
    }

    private void initOutline(Context context, AttributeSet attrs) {
        // Built with the same attributes, so its font and size start out equal to this view's.
        outlineView = new TextView(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        outlinePaint = outlineView.getPaint();
        // Stroke style makes the outline view draw only glyph edges, at the width set by
        // setOutlineStyle.
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlineView.setGravity(getGravity());
    }

    private final void notifyTextChanged(String previousText, String newText) {
        // Empty lines never reach the listener.
        if (IntParser.isEmpty(newText)) {
            return;
        }
        if (!TextUtils.equals(newText, previousText) && textChangeListener != null) {
            textChangeListener.onTextChanged(newText);
        }
    }

    public void clearBackground() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.TRANSPARENT);
        colorDrawable.setAlpha(0);
        setBackground(colorDrawable);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineWidth != 0) {
            // Drawn before super.onDraw so the stroke sits under the filled text; a width of 0
            // turns the outline off.
            outlineView.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Matching bounds here, and matching specs in onMeasure, keep line breaks identical in
        // both views.
        outlineView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = outlineView.getText();
        // Catches text set directly on this view, so the outline doesn't lag behind it.
        if (text == null || !text.equals(getText())) {
            outlineView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAlignment(int alignment) {
        int textAlignment, gravity;
        // 0 is start, 1 is centered and 2 is end; other values change nothing.
        switch (alignment) {
            case 0:
                textAlignment = View.TEXT_ALIGNMENT_VIEW_START;
                gravity = Gravity.START;
                break;
            case 1:
                setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                setGravity(Gravity.CENTER_HORIZONTAL);
                outlineView.setGravity(Gravity.CENTER_HORIZONTAL);
                return;
            case 2:
                textAlignment = View.TEXT_ALIGNMENT_VIEW_END;
                gravity = Gravity.END;
                break;
            default:
                return;
        }
        setTextAlignment(textAlignment);
        setGravity(gravity);
        outlineView.setGravity(gravity);
    }

    public void setBackgroundStyle(int color, float alpha) {
        backgroundColor = color;
        backgroundAlpha = alpha;
        // Without text, the style is only stored and is applied when text next appears.
        if (hasText) {
            applyBackground();
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setOutlineStyle(int color, int outlineWidthValue) {
        outlineWidth = outlineWidthValue;
        outlineView.setTextColor(color);
        outlinePaint.setStrokeWidth(outlineWidthValue);
        postInvalidate();
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        // The previous item's track and text are dropped, and polling stops until updateSubtitle
        // supplies a matching track.
        subtitleProvider = null;
        setText("");
        outlineView.setText("");
        removeCallbacks(updateRunnable);
    }

    public void applyBackground() {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(backgroundColor);
        colorDrawable.setAlpha((int) (backgroundAlpha * 255));
        setBackground(colorDrawable);
    }

    public void setCurrentTime(long time) {
        // Removing pending callbacks first keeps a single polling chain; the run reads the
        // position from VideoController itself.
        removeCallbacks(updateRunnable);
        updateRunnable.run();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineView.setLayoutParams(params);
    }

    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // Setting true doesn't restart polling; that happens on the next setCurrentTime or
        // updateSubtitle.
        if (!this.playing) {
            removeCallbacks(updateRunnable);
        }
    }

    public void updateSubtitle(MediaItem mediaItem, SubtitleTrack subtitleProvider) {
        // Ignores tracks for a different item (lyricPath or path2 differ), or when no item is set.
        // This keeps a late-arriving track off the wrong video.
        if (mediaItem == null || this.mediaItem == null || !IntParser.isEqual(mediaItem.getLyricPath(), this.mediaItem.getLyricPath()) || !IntParser.isEqual(mediaItem.getPath2(), this.mediaItem.getPath2())) {
            return;
        }
        this.mediaItem = mediaItem;
        this.subtitleProvider = subtitleProvider;
        // Visibility also depends on the subtitle preference: with subtitles disabled, the track
        // is still stored but the view is hidden.
        if (subtitleProvider != null && VideoPlayerPrefs.getInstance().isSubtitleEnable()) {
            setVisibility(View.VISIBLE);
            setCurrentTime(PlayerManager.getInstance().getPosition());
        } else {
            setText("");
            outlineView.setText("");
            setVisibility(View.GONE);
        }
    }

    public void setShadow(boolean shadow, int size) {
        // Integer.MIN_VALUE is 0x80000000, half-transparent black; 0 makes the shadow fully
        // transparent.
        this.setShadowLayer(2.0F, 5.0F, 0.0F, shadow ? Integer.MIN_VALUE : 0);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        outlineView.setTextSize(unit, size);
    }

    public void setTextColorWithAlpha(int color, float alpha) {
        int colorWithAlpha = withAlpha(color, alpha);
        setTextColor(colorWithAlpha);
        // The outline keeps its RGB but takes the same alpha, so both layers fade together.
        outlineView.setTextColor(withAlpha(outlineView.getCurrentTextColor(), alpha));
    }

    /**
     * Shows text directly, bypassing the track; while a track is polling, its next tick replaces
     * this text.
     */
    public void setSubtitleText(CharSequence text) {
        if (text != null) {
            setVisibility(View.VISIBLE);
            setText(text);
            outlineView.setText(text.toString());
            if (!hasText) {
                applyBackground();
            }
            hasText = true;
        } else {
            setText("");
            outlineView.setText("");
            if (hasText) {
                clearBackground();
            }
            hasText = false;
        }
    }
}
