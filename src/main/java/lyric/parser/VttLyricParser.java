/*
 * Turns one WebVTT cue, starting at its timing row, into a SubtitleNode with start, end and text.
 */
package lyric.parser;

import java.io.BufferedReader;
import java.io.IOException;

import app.subtitle.SubtitleNode;

public class VttLyricParser extends LyricParser {

    @Override
    protected SubtitleNode parseLine(BufferedReader reader, String row) throws IOException {
        long beginTime, endTime;
        String text;

        // Rows shorter than 24 characters cannot hold two 12-character timestamps, so the block is
        // skipped. For "00:00:01.000 --> 00:00:04.000" the first and last 12 characters are the
        // two times.
        if (row.length() < 6 * 4) {
            skipBlock(reader, row);
            return null;
        }
        beginTime = parseTime(row.substring(0, 12));
        endTime = parseTime(row.substring(row.length() - 12));
        if (beginTime == -1 || endTime == -1) {
            skipBlock(reader, row);
            return null;
        }
        text = null;
        // Collects text rows until a blank row or the end of input. Each row is trimmed, <...>
        // tags are removed non-greedily and rows are joined with newlines; when there are no text
        // rows, text stays null.
        while ((row = reader.readLine()) != null) {
            row = row.trim();
            row = row.replaceAll("\\<.*?\\>", "");
            if (row.isEmpty()) {
                break;
            }
            text = text != null ? text + "\n" + row : row;
        }

        SubtitleNode node = new SubtitleNode();
        node.setStartTime(beginTime);
        node.setEndTime(endTime);
        node.setText(text);
        return node;
    }
}
