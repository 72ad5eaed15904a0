package lyricsettings;

/**
 * Names the lyric display settings that changed (each flag true re-applies that stored setting):
 * text size, text colour, auto scroll, alignment and typeface.
 */
public class LyricDisplayOptions {
    private final boolean textSize;
    private final boolean textColor;
    private final boolean autoScroll;
    private final boolean align;
    private final boolean typeface;

    public LyricDisplayOptions(boolean textSize, boolean textColor, boolean autoScroll, boolean align, boolean typeface) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.autoScroll = autoScroll;
        this.align = align;
        this.typeface = typeface;
    }

    public boolean isTextSize() {
        return textSize;
    }

    public boolean isTextColor() {
        return textColor;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public boolean isAlign() {
        return align;
    }

    public boolean isTypeface() {
        return typeface;
    }
}
