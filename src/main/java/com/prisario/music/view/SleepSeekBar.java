/*
 * Seek bar for a sleep timer that lays out its track, progress, thumb and overlay rectangles
 * itself and can print the selected value above the thumb. layoutTracks turns the width, the
 * height and the progress-to-max ratio into those rectangles, for either a horizontal or a
 * vertical bar. drawProgressText reads the thumb rectangle, so layout has to run before drawing.
 * Turning the text on moves the horizontal track toward the bottom to leave room above the thumb.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.prisario.mediaplayer.view.commen.SeekBar2;

import media.player.hd.video.player.R;

import util.DensityUtil;

public class SleepSeekBar extends SeekBar2 {

    private boolean showProgressText = false;

    public SleepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutTracks(int width, int height) {
        // A zero size means there is no layout yet, so the rectangles keep their previous values.
        if (width == 0 || height == 0) {
            return;
        }
        // Without an explicit thickness, the track takes a quarter of the height.
        if (trackThickness == 0) {
            trackThickness = height / 4;
        }
        float progressRatio = 0;
        // A max of 0 or less keeps the ratio at 0 and avoids a division by zero.
        if (max > 0) {
            progressRatio = (float) progress / (float) max;
        }
        if (!vertical) {
            // The thumb height is the inner height divided by sizeRatio, or by 2 when halved. Its
            // width follows the thumb drawable's aspect ratio.
            int thumbHalfLength = (int) ((height - getPaddingTop() - getPaddingBottom()) / (!halved ? sizeRatio : 2));
            int trackHalfLength;
            if (thumb != null) {
                trackHalfLength = (int) ((float) thumb.getIntrinsicWidth() / (float) thumb.getIntrinsicHeight() * thumbHalfLength);
            } else {
                trackHalfLength = thumbHalfLength;
            }
            // The track is one thumb width shorter and shifted right by half a thumb, so a thumb
            // centred on either end stays inside. For example, with width 300, no padding and a 40
            // px square thumb, the track runs from 20 to 280. Progress 15 of 60 gives a ratio of
            // 0.25 and a progressEnd of 20 + 260 × 0.25 = 85.
            trackRect.set(0, 0, width - getPaddingLeft() - getPaddingRight() - trackHalfLength, trackThickness);
            if (showProgressText) {
                // With text shown, the track sits near the bottom instead of being centred.
                trackRect.offsetTo(getPaddingLeft() + trackHalfLength / 2, height - getPaddingBottom() - thumbHalfLength / 2 - trackThickness);
            } else {
                trackRect.offsetTo(getPaddingLeft() + trackHalfLength / 2, (height - trackThickness) / 2);
            }
            progressRect.set(trackRect);
            int progressEnd;
            if (isRtl()) {
                // In right-to-left layouts the progress fills from the right edge, so the ratio is
                // mirrored and the left side moves instead.
                progressRatio = 1 - progressRatio;
                progressRect.left = (int) (trackRect.left + trackRect.width() * progressRatio);
                progressEnd = progressRect.left;
            } else {
                progressRect.right = (int) (trackRect.left + trackRect.width() * progressRatio);
                progressEnd = progressRect.right;
            }

            thumbRect.set(0, 0, trackHalfLength, thumbHalfLength);
            if (showProgressText) {
                thumbRect.offsetTo(progressEnd - trackHalfLength / 2, height - getPaddingBottom() - thumbRect.height() - trackThickness / 2);
            } else {
                thumbRect.offsetTo(progressEnd - trackHalfLength / 2, (height - thumbRect.height()) / 2);
            }

            // The thumb centre is the x position where the progress ends.
            thumbCenter = progressEnd;

            // The overlay spans the full inner height, takes its width from its drawable's aspect
            // ratio, and is centred on progressEnd.
            int overlayHalfHeight = height - getPaddingTop() - getPaddingBottom();
            int overlayHalfWidth;
            if (overlayDrawable != null) {
                overlayHalfWidth = (int) ((float) overlayDrawable.getIntrinsicWidth() / (float) overlayDrawable.getIntrinsicHeight() * overlayHalfHeight);
            } else {
                overlayHalfWidth = overlayHalfHeight;
            }
            overlayRect.set(0, 0, overlayHalfWidth, overlayHalfHeight);
            overlayRect.offsetTo(progressEnd - overlayHalfWidth / 2, (height - overlayRect.height()) / 2);
        } else {
            // Vertical bars swap the roles: the width sets the thumb size, and the progress grows
            // upward from the bottom of the track.
            int trackHalfLength = (int) ((width - getPaddingLeft() - getPaddingRight()) / (!halved ? sizeRatio : 2));
            int thumbHalfLength;
            if (thumb != null) {
                thumbHalfLength = (int) ((float) thumb.getIntrinsicHeight() / (float) thumb.getIntrinsicWidth() * trackHalfLength);
            } else {
                thumbHalfLength = trackHalfLength;
            }
            trackRect.set(0, 0, trackThickness, height - getPaddingTop() - getPaddingBottom() - thumbHalfLength);
            trackRect.offsetTo((width - trackThickness) / 2, getPaddingTop() + thumbHalfLength / 2);
            progressRect.set(trackRect);
            progressRect.top = (int) (trackRect.bottom - trackRect.height() * progressRatio);

            thumbRect.set(0, 0, trackHalfLength, thumbHalfLength);
            thumbRect.offsetTo((width - thumbRect.width()) / 2, progressRect.top - thumbHalfLength / 2);
            thumbCenter = (width - thumbRect.width()) / 2 + trackHalfLength / 2;

            int overlayHalfWidth = width - getPaddingLeft() - getPaddingRight();
            int overlayHalfHeight;
            if (overlayDrawable != null) {
                overlayHalfHeight = (int) ((float) overlayDrawable.getIntrinsicHeight() / (float) overlayDrawable.getIntrinsicWidth() * overlayHalfWidth);
            } else {
                overlayHalfHeight = overlayHalfWidth;
            }
            overlayRect.set(0, 0, overlayHalfWidth, overlayHalfHeight);
            overlayRect.offsetTo((width - overlayRect.width()) / 2, progressRect.top - overlayHalfHeight / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgressText(canvas);
    }

    private void drawProgressText(Canvas canvas) {
        if (!showProgressText) {
            return;
        }
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(DensityUtil.spToPx(getContext(), 14));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // The value shown is the progress in minutes. With max 0 the division gives NaN, which
        // casts to 0 and shows the close text.
        int progress = (int) ((float) this.progress / this.max * this.max);
        String text = progress + " " + getResources().getString(R.string.minutes);
        if (progress == 0) {
            text = getContext().getResources().getString(R.string.sleep_close);
        }
        float textWidth = textPaint.measureText(text);
        float textTop = textPaint.descent();
        textTop = textPaint.ascent();
        float textLeft = 0, baseLine = 0;
        if (!vertical) {
            float thumbCenter = thumbRect.centerX();
            // The baseline sits 6dp above the thumb. The x position follows the thumb centre but
            // is clamped so the centred text stays inside the padding; for example, 80 px of text
            // in a 300 px bar without padding is centred between 40 and 260.
            baseLine = thumbRect.top - DensityUtil.dpToPx(getContext(), 6);
            textLeft = Math.max(textWidth / 2 + getPaddingLeft(), Math.min(getWidth() - textWidth / 2 - getPaddingRight(), thumbCenter));
        }
        textPaint.setColor(Color.WHITE);
        canvas.drawText(text, textLeft, baseLine, textPaint);
    }

    public void setShowProgressText(boolean isShowProgressText) {
        this.showProgressText = isShowProgressText;
        // Layout runs again because the track and thumb offsets depend on this flag.
        layoutTracks(getWidth(), getHeight());
    }
}
