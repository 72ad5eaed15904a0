package lyric.parser;

import java.io.BufferedReader;
import java.io.IOException;

import app.subtitle.SubtitleNode;

/**
 * SubRip (.srt): blocks of a cue number, a "00:00:01,000 --> 00:00:04,000" row and text rows,
 * ended by a blank row.
 */
public class SrtLyricParser extends LyricParser {

    @Override
    protected SubtitleNode parseLine(BufferedReader reader, String row) throws IOException {
        String timeRow = row.trim();
        // The cue number comes first; the time row follows it.
        if (!timeRow.contains("-->")) {
            timeRow = reader.readLine();
            if (timeRow == null) {
                return null;
            }
            timeRow = timeRow.trim();
        }
        int arrow = timeRow.indexOf("-->");
        if (arrow < 0) {
            skipBlock(reader, timeRow);
            return null;
        }
        long beginTime = parseTime(timeRow.substring(0, arrow));
        // Position hints may follow the end time, e.g. "00:00:04,000 X1:40".
        String[] endParts = timeRow.substring(arrow + 3).trim().split("\\s+");
        long endTime = parseTime(endParts[0]);
        if (beginTime == -1 || endTime == -1) {
            skipBlock(reader, timeRow);
            return null;
        }
        String text = null;
        while ((row = reader.readLine()) != null) {
            row = row.trim();
            if (row.isEmpty()) {
                break;
            }
            // Font tags and {\an8}-style overrides are not shown.
            row = row.replaceAll("\\<.*?\\>", "").replaceAll("\\{\\\\.*?\\}", "");
            text = text != null ? text + "\n" + row : row;
        }
        if (text == null) {
            return null;
        }
        SubtitleNode node = new SubtitleNode();
        node.setStartTime(beginTime);
        node.setEndTime(endTime);
        node.setText(text);
        return node;
    }
}
