/*
 * Turns lyric sources into a LyricText. File paths, ID3 USLT frame bodies and online lookup
 * results all end in parseText. parseText splits the text into rows, reads leading time tags and
 * one global offset, and sets the mode from what it found. createEmpty builds the lineless results
 * for modes 3 and 4.
 */
package lyric.loader;

import android.text.TextUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.http.HttpResult;
import app.lyric.LyricFileSource;
import lyric.model.LyricLine;
import lyric.model.LyricText;
import util.IoUtils;

/**
 * Reads lyrics into a LyricText. Modes: 0 timed lines (LRC), 5 plain text without times, 3 no
 * lyric, 4 the online lookup could not be made.
 */
public class LyricParser {
    /**
     * Minutes take 1 to 3 digits and seconds 1 or 2; the optional fraction after a dot or colon
     * takes 1 to 3 digits and is scaled in toMillis.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]", Pattern.CASE_INSENSITIVE);
    /**
     * A row that is only a bracketed tag, a letter or # key then a colon, is metadata and is never
     * kept as a plain line.
     */
    private static final Pattern INFO_TAG = Pattern.compile("^\\[[a-zA-Z#]+:.*\\]$");

    public static LyricText createEmpty(int mode) {
        LyricText text = new LyricText(null);
        text.setLines(mode, null);
        return text;
    }

    /**
     * A null, missing or empty file gives mode 3.
     */
    public static LyricText parseFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return createEmpty(3);
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return createEmpty(3);
        }
        return parseText(IoUtils.readText(file), new LyricFileSource(path));
    }

    /**
     * The body of an ID3 USLT frame: the encoding byte, three language bytes, a descriptor ended
     * by a zero (two for UTF-16), then the text.
     */
    public static LyricText parseBytes(byte[] frame, String encoding) {
        boolean wide = encoding.startsWith("UTF-16");
        // Index 4 skips the encoding byte and the three language bytes, so the descriptor is
        // scanned from there.
        int i = 4;
        while (i < frame.length) {
            if (wide) {
                if (i + 1 < frame.length && frame[i] == 0 && frame[i + 1] == 0) {
                    i += 2;
                    break;
                }
                // UTF-16 is scanned in two-byte steps, so a zero pair is matched only on character
                // boundaries.
                i += 2;
            } else {
                if (frame[i] == 0) {
                    i++;
                    break;
                }
                i++;
            }
        }
        // With no terminator, or one that ends the frame, no text is left and the result is mode
        // 3.
        if (i >= frame.length) {
            return createEmpty(3);
        }
        String text = new String(frame, i, frame.length - i, Charset.forName(encoding));
        return parseText(text, null);
    }

    /**
     * An answer from an online lookup: its data is the lyric text.
     */
    public static LyricText parseResult(HttpResult result) {
        // An empty answer with code 200 or -3 counts as no lyric (mode 3); a null result or any
        // other code gives mode 4, which LyricManager does not cache.
        if (result == null || TextUtils.isEmpty((CharSequence) result.data)) {
            return createEmpty(result != null && (result.code == 200 || result.code == -3) ? 3 : 4);
        }
        return parseText((String) result.data, null);
    }

    /**
     * Timed lines sorted by time give mode 0; text without any time tag gives mode 5.
     */
    public static LyricText parseText(String content, app.lyric.LyricSource source) {
        LyricText text = new LyricText(source);
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            text.setLines(3, null);
            return text;
        }
        // Only the first offset tag counts; a value too long for a long leaves the offset at 0.
        long offset = 0;
        Matcher offsetMatcher = OFFSET_TAG.matcher(content);
        if (offsetMatcher.find()) {
            try {
                offset = Long.parseLong(offsetMatcher.group(1));
            } catch (NumberFormatException ignored) {
            }
        }
        List<LyricLine> timed = new ArrayList<>();
        List<LyricLine> plain = new ArrayList<>();
        for (String row : content.replace("\r", "").split("\n")) {
            String line = row.trim();
            Matcher matcher = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<>();
            int end = 0;
            // Only tags that follow each other from the row's start are read, so
            // "[00:01.00][00:02.00]Hi" gives two lines with text "Hi", while a tag after the text
            // stays part of it.
            while (matcher.find() && matcher.start() == end) {
                times.add(toMillis(matcher));
                end = matcher.end();
            }
            if (!times.isEmpty()) {
                String lyric = line.substring(end).trim();
                // Each time gets its own line; a time smaller than the offset is clamped, so 300
                // ms with offset 500 becomes 0.
                for (long time : times) {
                    // A positive offset shows the lines earlier.
                    timed.add(new LyricLine(Math.max(0, time - offset), lyric));
                }
            } else if (!line.isEmpty() && !INFO_TAG.matcher(line).matches()) {
                plain.add(new LyricLine(-1, line));
            }
        }
        // Timed lines win: once any row has a time tag, the untimed rows are dropped.
        if (!timed.isEmpty()) {
            // The sort is stable, so lines with the same time keep their order in the text.
            Collections.sort(timed, new Comparator<LyricLine>() {
                @Override
                public int compare(LyricLine a, LyricLine b) {
                    return Long.compare(a.getBeginTime(), b.getBeginTime());
                }
            });
            text.setLines(0, timed);
        } else if (!plain.isEmpty()) {
            text.setLines(5, plain);
        } else {
            text.setLines(3, null);
        }
        return text;
    }

    private static long toMillis(Matcher matcher) {
        long minutes = Long.parseLong(matcher.group(1));
        long seconds = Long.parseLong(matcher.group(2));
        long fraction = 0;
        String part = matcher.group(3);
        if (part != null) {
            fraction = Long.parseLong(part);
            // "5" means 500 ms, "50" 500 ms, "500" 500 ms.
            if (part.length() == 1) {
                fraction *= 100;
            } else if (part.length() == 2) {
                fraction *= 10;
            }
        }
        // For example, "[01:05.4]" gives (1 * 60 + 5) * 1000 + 400 = 65400 ms.
        return (minutes * 60 + seconds) * 1000 + fraction;
    }
}
