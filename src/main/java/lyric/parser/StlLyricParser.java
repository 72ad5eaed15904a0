package lyric.parser;

import java.io.BufferedReader;
import java.io.IOException;

import app.subtitle.SubtitleNode;

/**
 * Spruce subtitle (.stl): one "00:00:01:00 , 00:00:04:00 , Text|Second line" row per line, the
 * times in hours, minutes, seconds and frames (25 a second). Rows starting with "//" are comments
 * and rows starting with "$" are settings.
 */
public class StlLyricParser extends LyricParser {
    private static final int FRAMES_PER_SECOND = 25;

    @Override
    protected SubtitleNode parseLine(BufferedReader reader, String row) throws IOException {
        row = row.trim();
        if (row.startsWith("//") || row.startsWith("$")) {
            return null;
        }
        String[] fields = row.split(",", 3);
        if (fields.length < 3) {
            return null;
        }
        long beginTime = parseTimecode(fields[0]);
        long endTime = parseTimecode(fields[1]);
        if (beginTime == -1 || endTime == -1) {
            return null;
        }
        // ^B, ^I and ^U switch bold, italic and underline, which are not shown.
        String text = fields[2].replace("^B", "").replace("^I", "").replace("^U", "")
                .replace('|', '\n').trim();
        if (text.isEmpty()) {
            return null;
        }
        SubtitleNode node = new SubtitleNode();
        node.setStartTime(beginTime);
        node.setEndTime(endTime);
        node.setText(text);
        return node;
    }

    private static long parseTimecode(String time) {
        String[] parts = time.trim().split(":");
        if (parts.length != 4) {
            return -1;
        }
        try {
            long seconds = Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
            return seconds * 1000 + Long.parseLong(parts[3]) * 1000 / FRAMES_PER_SECOND;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
