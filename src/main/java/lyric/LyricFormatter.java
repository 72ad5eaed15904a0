/*
 * Builds editable LRC text from a LyricText, one row per line. In timed mode (0), a line with a
 * non-negative begin time gets its time tag in front, coloured with the given colour.
 */
package lyric;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

import lyric.model.LyricLine;
import lyric.model.LyricText;

/**
 * Turns a LyricText back into editable LRC text; the time tags are coloured.
 */
public abstract class LyricFormatter {

    public static CharSequence format(LyricText lyricText, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < lyricText.getLineCount(); i++) {
            LyricLine line = lyricText.getLine(i);
            // The newline goes before every line but the first, so the text has no trailing break.
            if (i > 0) {
                builder.append('\n');
            }
            // Plain text lines (mode 5) have no time.
            if (line.getBeginTime() >= 0 && lyricText.getMode() == 0) {
                int start = builder.length();
                builder.append(formatTime(line.getBeginTime()));
                builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (line.getText() != null) {
                builder.append(line.getText());
            }
        }
        return builder;
    }

    /**
     * "[mm:ss.xx]": 65430 ms gives "[01:05.43]".
     */
    public static String formatTime(long time) {
        long minutes = time / 60000;
        // Minutes are not wrapped at 60, so 3725000 ms gives "[62:05.00]"; the hundredths drop the
        // last millisecond digit, so 65437 gives ".43".
        long seconds = time / 1000 % 60;
        long hundredths = time % 1000 / 10;
        return String.format(Locale.US, "[%02d:%02d.%02d]", minutes, seconds, hundredths);
    }
}
