/*
 * Parses SubViewer cues. A row of begin and end times split by one comma starts a cue, and the
 * text rows up to the next blank row are joined with line breaks.
 */
package lyric.parser;

import java.io.BufferedReader;
import java.io.IOException;

import app.subtitle.SubtitleNode;

/**
 * YouTube SubViewer (.sbv): a "0:00:01.000,0:00:04.000" row, then text rows up to a blank row.
 */
public class SbvLyricParser extends LyricParser {

    @Override
    protected SubtitleNode parseLine(BufferedReader reader, String row) throws IOException {
        row = row.trim();
        // Any other comma count means this is no time row. skipBlock consumes its block so that
        // its text rows are not tried as time rows.
        String[] times = row.split(",");
        if (times.length != 2) {
            skipBlock(reader, row);
            return null;
        }
        long beginTime = parseTime(times[0]);
        long endTime = parseTime(times[1]);
        if (beginTime == -1 || endTime == -1) {
            skipBlock(reader, row);
            return null;
        }
        String text = null;
        while ((row = reader.readLine()) != null) {
            row = row.trim();
            if (row.isEmpty()) {
                break;
            }
            // A [br] inside a row becomes a line break within that row's text.
            row = row.replace("[br]", "\n");
            text = text != null ? text + "\n" + row : row;
        }
        // A time row followed at once by a blank row or the end of input gives no line.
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
