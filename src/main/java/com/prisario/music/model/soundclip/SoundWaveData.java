/*
 * Turns per-frame gains from a SoundFile into a waveform drawn as one vertical bar per horizontal
 * pixel, plus ruler markers and conversions between time, x position and frame index.
 * computeAmplitudes smooths, scales and normalizes the gains once per audio file and then calls
 * buildSegments. buildSegments runs again on every updateLayout and setZoomLevel, downsampling the
 * amplitudes by the zoom factor into bar coordinates. Segments stay empty until updateLayout
 * supplies a positive width and height, and getVisibleSegments, timeToX, xToSampleIndex and
 * canZoomIn all read the segment count that buildSegments leaves behind.
 */
package com.prisario.music.model.soundclip;

import android.util.Log;

import soundedit.SoundFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoundWaveData {
    /**
     * Ruler label filled by getMarkers: time holds the horizontal position computed there, and
     * text holds the m:ss label.
     */
    public static class Marker {
        float time;
        String text;
    }

    private SoundFile audioData;
    /**
     * One value per frame in 0..1, squared after normalization; null until computeAmplitudes runs.
     */
    private float[] amplitudes;
    /**
     * Four floats per bar in the order x, top y, x, bottom y, so the bar count is length / 4.
     */
    private float[] segments;
    /**
     * Buffer reused by getVisibleSegments; it is reallocated only when the requested size changes.
     */
    private float[] visibleSegments;
    /**
     * Kept in 0..4 by zoomIn and zoomOut; setZoomLevel itself accepts any value.
     */
    private int zoomLevel = 0;
    private int viewWidth;
    private int viewHeight;
    /**
     * offsetY is added to every bar's x and to every marker position.
     */
    private float offsetY;
    /**
     * offsetX is subtracted from viewHeight to get the drawable height and added to each bar's y
     * values.
     */
    private float offsetX;
    private float rightPadding;

    /**
     * With null audio, amplitudes and segments stay unset until setAudioData is given a file.
     */
    public SoundWaveData(SoundFile audioData) {
        this.audioData = audioData;
        if (audioData != null) {
            computeAmplitudes();
        }
    }

    /**
     * Smoothing averages each gain with its neighbours (two at the ends): gains [3, 6, 9] give
     * [4.5, 6, 7.5]. With zero frames every loop is skipped and amplitudes becomes an empty array.
     */
    private void computeAmplitudes() {
        int frameCount = audioData.getFrameCount();
        int[] gains = audioData.getFrameGains();
        float[] smoothed = new float[frameCount];

        // Averaging each sample with neighbours for smoothing
        if (frameCount == 1) {
            smoothed[0] = (float) gains[0];
        } else if (frameCount == 2) {
            smoothed[0] = (float) gains[0];
            smoothed[1] = (float) gains[1];
        } else if (frameCount > 2) {
            smoothed[0] = gains[0] / 2.0F + gains[1] / 2.0F;

            int index;
            for (index = 1; index < frameCount - 1; ++index) {
                smoothed[index] = gains[index - 1] / 3.0F + gains[index] / 3.0F + gains[index + 1] / 3.0F;
            }

            smoothed[frameCount - 1] = gains[frameCount - 2] / 2.0F + gains[frameCount - 1] / 2.0F;
        }

        // Find max sample value; values above 255 get scaled down
        float maxValue = 1.0F;

        float value;
        for (int i = 0; i < frameCount; ++i) {
            value = smoothed[i];
            if (value > maxValue) {
                maxValue = value;
            }
        }

        // maxValue starts at 1, so only peaks above 255 shrink the data; a peak of 510 gives a
        // factor of 0.5.
        float scaleFactor = 1.0F;
        if (maxValue > 255.0F) {
            scaleFactor = 255.0F / maxValue;
        }

        // One bin per scaled level; maxBin ends on the highest level that occurs.
        int[] histogram = new int[256];
        float maxBin = 0;

        // Scale values to [0, 255] and populate histogram
        for (int i = 0; i < frameCount; ++i) {
            int scaledValue = (int) (smoothed[i] * scaleFactor);
            if (scaledValue < 0) {
                scaledValue = 0;
            } else if (scaledValue > 255) {
                scaledValue = 255;
            }

            value = (float) scaledValue;
            if (value > maxBin) {
                maxBin = value;
            }
            histogram[scaledValue]++;
        }

        // Walks up from bin 0 until frameCount / 20 samples are covered and ends one past the bin
        // that reached it. With 1000 frames it stops after 50 samples; under 20 frames the target
        // is 0 and lowerBound stays 0.
        int lowerBound = 0;
        // Skip the lowest ~5% of samples
        for (int count = 0; lowerBound < 255 && count < frameCount / 20; lowerBound++) {
            count += histogram[lowerBound];
        }

        // Discount top ~1% highest bins
        for (int count = 0; maxBin > 2.0F && count < frameCount / 100; maxBin -= 1) {
            // Each pass adds the current top bin and lowers maxBin by one until frameCount / 100
            // samples are covered or maxBin reaches 2. Under 100 frames the loop does not run.
            count += histogram[(int) maxBin];
        }

        float[] normalized = new float[frameCount];
        float lowerValue = lowerBound;

        // Normalize values between lower and upper bounds then square to emphasize high amplitudes
        float range = maxBin - lowerValue;
        // With lowerBound 10 and maxBin 200, a scaled value of 105 gives (105 - 10) / 190 = 0.5,
        // which is stored as 0.25. Values below lowerBound become 0 and values above maxBin become
        // 1.
        for (int i = 0; i < frameCount; ++i) {
            value = (smoothed[i] * scaleFactor - lowerValue) / range;
            if (value < 0.0F) {
                value = 0.0F;
            } else if (value > 1.0F) {
                value = 1.0F;
            }
            normalized[i] = value * value;
        }

        amplitudes = normalized;
        // Bars are derived from amplitudes, so they are rebuilt as soon as amplitudes change.
        buildSegments();
    }

    /**
     * Makes one bar per downsampled value, whatever the view width; getVisibleSegments later cuts
     * out the visible range. When there are no amplitudes, segments keeps its previous contents.
     */
    private void buildSegments() {
        float barHeight;
        if (audioData != null && viewWidth > 0 && viewHeight > 0) {
            float[] values = downsampleAmplitudes();
            if (values != null) {
                int count = values.length;

                int idx = 0;
                // Bars use 90% of viewHeight - offsetX, with a minimum of 1 px. With height 200,
                // offsetX 0 and value 0.5, barHeight is 90 and the bar spans y 55 to 145.
                float halfHeight = viewHeight - offsetX;
                segments = new float[count * 4];

                for (int i = 0; i < count; ++i) {
                    // Compute bar height based on normalized amplitude
                    barHeight = Math.max(1.0F, values[i] * halfHeight * 0.9F);

                    // Set as vertical line with height centered within viewHeight
                    segments[idx] = offsetY + i;
                    segments[idx + 2] = offsetY + i;
                    segments[idx + 1] = (halfHeight - barHeight) / 2.0F + offsetX;
                    segments[idx + 3] = (halfHeight + barHeight) / 2.0F + offsetX;
                    idx += 4; // Sets the X (horizontal position), Y start & Y end
                }
            }
        } else {
            segments = new float[0];
        }
    }

    /**
     * For a zoom factor above 1, the value for each group starts at 0 and is updated by halving it
     * and adding half the next sample, so later samples weigh more. With factor 2 and samples a, b
     * the result is a/4 + b/2. Trailing samples that do not fill a group are dropped: 1001 values
     * at factor 4 give 250.
     */
    private float[] downsampleAmplitudes() {
        float[] result = null;

        if (amplitudes != null && amplitudes.length > 0) {
            int simpleSampleFactor = getZoomFactor();
            Log.e("SoundWaveData", "simple:" + simpleSampleFactor);

            if (simpleSampleFactor > 1) {
                int onValueCount = amplitudes.length / simpleSampleFactor;
                float[] averageValues = new float[onValueCount];

                // Compute averaged values
                for (int i = 0; i < onValueCount; ++i) {
                    for (int j = 0; j < simpleSampleFactor; ++j) {
                        averageValues[i] = averageValues[i] / 2.0F + amplitudes[i * simpleSampleFactor + j] / 2.0F;
                    }
                }

                result = averageValues;
            } else {
                result = amplitudes;
            }
            return result;
        } else {
            return null;
        }
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    public boolean canZoomIn() {
        // Each zoom step halves the bar count, so zooming in is allowed only while the bars plus
        // paddings are at least twice the view width and the level is below 4.
        return zoomLevel < 4 && getSegmentCount() + offsetY + rightPadding >= viewWidth * 2;
    }

    /**
     * Duration in milliseconds: 1024 samples per frame at 44100 Hz over 1000 frames gives about
     * 23220. Returns 1 without audio.
     */
    public float getTotalWidth() {
        return audioData == null ? 1.0F : audioData.getSamplesPerFrame() *
                1000.0F / (float) audioData.getSampleRate() * audioData.getFrameCount();
    }

    /**
     * Scales the argument's share of getTotalWidth() (milliseconds) onto the bar count: half the
     * total maps to half the bars.
     */
    public int timeToX(float timeSeconds) {
        return (int) (getSegmentCount() * (timeSeconds / getTotalWidth()));
    }

    /**
     * Maps an x position proportionally onto a frame index; audioData must be non-null.
     */
    public int xToSampleIndex(float x) {
        return (int) (audioData.getFrameCount() * (x / getSegmentCount()));
    }

    public int getZoomFactor() {
        // 2 << (level - 1) equals 2 to the power of level: level 3 gives 8, and level 0 gives 1.
        return zoomLevel > 0 ? 2 << zoomLevel - 1 : 1;
    }

    // Get only currently visible segments
    public float[] getVisibleSegments(int startX, int endX) {
        if (segments.length == 0) {
            return segments;
        } else {
            // Calculate required array size for visible segments
            int requiredSize = Math.max(0, endX - startX) * 4;

            // With startX 100, endX 300 and 250 bars, requiredSize is 800, 600 floats are copied
            // from index 400 and the last 200 are zeroed. The same array is returned and
            // overwritten on the next call.
            if (visibleSegments == null || visibleSegments.length != requiredSize) {
                visibleSegments = new float[requiredSize];
            }

            // Copy visible segments portion
            int startIndex = startX * 4;
            int copyLength = Math.min(segments.length - startIndex, requiredSize);
            if (copyLength < 0) {
                copyLength = 0;
            }

            if (copyLength > 0) {
                System.arraycopy(segments, startIndex, visibleSegments, 0, copyLength);
            }
            Arrays.fill(visibleSegments, copyLength, requiredSize, 0.0F);

            return visibleSegments;
        }
    }

    public int getSegmentCount() {
        // Returns 1 before any build, so the divisions in xToSampleIndex and canZoomIn have a
        // nonzero count in that case.
        return segments != null ? segments.length / 4 : 1;
    }

    public float getPixelsPerSecond() {
        // Milliseconds per frame times the zoom factor: 1024 / 44100 * 1000 is about 23.2, and at
        // level 2 the result is about 92.9.
        return audioData == null ? 1.0F : audioData.getSamplesPerFrame() * 1000.0F /
                (float) audioData.getSampleRate() * getZoomFactor();
    }

    public SoundFile getAudioData() {
        return audioData;
    }

    // Get info about time markers on ruler
    public List getMarkers() {
        if (audioData == null) {
            return new ArrayList(0);
        } else {
            float totalWidth = getTotalWidth();
            float pixelsPerSecond = getPixelsPerSecond();
            int step = 2;
            if (zoomLevel != 0) {
                step = getZoomFactor() * 5 / 2;
            }

            int markerCount = (int) (totalWidth / 1000.0F / step);
            List markers = new ArrayList((int) totalWidth);

            for (int i = 0; i <= markerCount; ++i) {
                Marker marker = new Marker();
                int seconds = i * step;
                marker.time = offsetY + seconds * 1000 / pixelsPerSecond;
                marker.text = formatTime(seconds);
                markers.add(marker);
            }

            return markers;
        }
    }

    // Update width/height if updated
    // Returns true if width changed and update is required
    public boolean updateLayout(int viewWidth, int viewHeight, float offsetX, float offsetY, float rightPadding) {
        // Always rebuilds the bars, because height and offsets also shape them; the result reports
        // only a width change.
        int prevViewWidth = this.viewWidth;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rightPadding = rightPadding;
        buildSegments();
        return prevViewWidth != viewWidth;
    }

    public void setZoomLevel(int level) {
        zoomLevel = level;
        buildSegments();
    }

    public void setAudioData(SoundFile audioData) {
        // Null input stores null but keeps the old amplitudes and segments.
        this.audioData = audioData;
        if (audioData != null) {
            computeAmplitudes();
            buildSegments();
        }
    }

    // Returns minutes:seconds string
    public String formatTime(int seconds) {
        // 125 gives "2:05"; seconds below 10 get a leading zero.
        int remainder = seconds % 60;
        return seconds / 60 + ":" + (remainder < 10 ? "0" + remainder : Integer.valueOf(remainder));

    }

    public void zoomOut() {
        if (canZoomOut()) setZoomLevel(zoomLevel - 1);
    }

    public void zoomIn() {
        if (canZoomIn()) setZoomLevel(zoomLevel + 1);
    }

}
